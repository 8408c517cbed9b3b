/*
 * The constructor finds the toolbar, comment list, refresh layout and comment input in the
 * inflated view and assigns them to the fragment's fields. unbind nulls the same four fields and
 * forgets the fragment, so the views are not held after the view is destroyed. It must be built
 * after the layout is inflated, and unbind is valid only once.
 */
package com.zenrario.iphoto.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenrario.iphoto.R;

/**
 * Binds CommentFragment's view fields by id and clears them on unbind. Each lookup throws if the id
 * is missing or the view has a different type.
 */
public class CommentFragment_ViewBinding implements Unbinder {
  private CommentFragment target;

  @UiThread
  public CommentFragment_ViewBinding(CommentFragment target, View source) {
    // Kept only so that unbind can clear the same fields later.
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mCommentEdit = Utils.findRequiredViewAsType(source, R.id.comment_edit, "field 'mCommentEdit'", AppCompatEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentFragment target = this.target;
    // A second unbind finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.mCommentEdit = null;
  }
}
