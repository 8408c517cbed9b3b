/*
 * Connects a SearchFragment's back button, search box, pull-to-refresh layout and list to views
 * under the given root, and releases them in unbind. The view passed in must already hold all four
 * ids, and the fields are usable from construction until unbind. unbind clears the stored target
 * before the fields, so only the first call does work and any later one throws.
 */
package com.zenrario.iphoto.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenrario.iphoto.R;

/**
 * Binds SearchFragment's view fields by id and clears them on unbind. Each lookup throws if the id
 * is missing or the view has a different type.
 */
public class SearchFragment_ViewBinding implements Unbinder {
  private SearchFragment target;

  @UiThread
  public SearchFragment_ViewBinding(SearchFragment target, View source) {
    this.target = target;

    // The back button is bound as an image button, and a layout that gives this id another view
    // type makes the constructor throw here.
    target.mSearchBack = Utils.findRequiredViewAsType(source, R.id.search_back, "field 'mSearchBack'", AppCompatImageButton.class);
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'mSearchView'", SearchView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchBack = null;
    target.mSearchView = null;
    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
  }
}
