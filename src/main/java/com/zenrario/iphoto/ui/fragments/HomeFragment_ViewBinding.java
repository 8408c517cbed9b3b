/*
 * Connects nine view fields of a HomeFragment to the views under a given root and later releases
 * them. The constructor looks up each id in the source tree and writes the result straight into
 * the fragment's fields, so the layout must already be inflated when it runs. The fragment can use
 * these fields only between construction and unbind. unbind drops its fragment reference before
 * nulling the fields, so bindings can be cleared once and a second call fails.
 */
package com.zenrario.iphoto.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenrario.iphoto.R;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Binds HomeFragment's view fields by id and clears them on unbind. Each lookup throws if the id is
 * missing or the view has a different type.
 */
public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; null here is what marks the bindings as cleared.
   */
  private HomeFragment target;

  @UiThread
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    // Lookups run in this order, so a failing lookup leaves the fields above it filled and those
    // below it untouched.
    target.mMainContent = Utils.findRequiredViewAsType(source, R.id.main_content, "field 'mMainContent'", CoordinatorLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", AppCompatTextView.class);
    target.mNavigationDrawer = Utils.findRequiredViewAsType(source, R.id.navigation_drawer, "field 'mNavigationDrawer'", DrawerLayout.class);
    target.mNavigationView = Utils.findRequiredViewAsType(source, R.id.navigation_view, "field 'mNavigationView'", NavigationView.class);
    target.mImageAvatar = Utils.findRequiredViewAsType(source, R.id.image_avatar, "field 'mImageAvatar'", SimpleDraweeView.class);
    target.mPickerBtn = Utils.findRequiredViewAsType(source, R.id.picker_btn, "field 'mPickerBtn'", FloatingActionButton.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that any later call reaches the guard above.
    this.target = null;

    target.mMainContent = null;
    target.mToolbar = null;
    target.mTitle = null;
    target.mNavigationDrawer = null;
    target.mNavigationView = null;
    target.mImageAvatar = null;
    target.mPickerBtn = null;
    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
  }
}
