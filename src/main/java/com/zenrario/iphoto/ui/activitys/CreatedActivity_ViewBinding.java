/*
 * Binds CreatedActivity's nine view fields by id within a source view and clears them on unbind.
 * The constructor looks up each view as a required view of the stated type, so a missing or
 * wrong-typed view in the layout fails binding at once instead of leaving a null field.
 */
package com.zenrario.iphoto.ui.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenrario.iphoto.R;
import com.facebook.drawee.view.SimpleDraweeView;

import me.gujun.android.taggroup.TagGroup;

public class CreatedActivity_ViewBinding implements Unbinder {
  private CreatedActivity target;

  @UiThread
  public CreatedActivity_ViewBinding(CreatedActivity target) {
    // Without an explicit source, views are looked up in the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreatedActivity_ViewBinding(CreatedActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mCreatedTitle = Utils.findRequiredViewAsType(source, R.id.created_title, "field 'mCreatedTitle'", AppCompatEditText.class);
    target.mCreatedDescribe = Utils.findRequiredViewAsType(source, R.id.created_describe, "field 'mCreatedDescribe'", AppCompatEditText.class);
    target.mCreatedImage = Utils.findRequiredViewAsType(source, R.id.created_image, "field 'mCreatedImage'", SimpleDraweeView.class);
    target.mCategoryBtn = Utils.findRequiredViewAsType(source, R.id.category_btn, "field 'mCategoryBtn'", AppCompatButton.class);
    target.mTagBtn = Utils.findRequiredViewAsType(source, R.id.tag_btn, "field 'mTagBtn'", AppCompatButton.class);
    target.mSubmitBtn = Utils.findRequiredViewAsType(source, R.id.submit_btn, "field 'mSubmitBtn'", AppCompatButton.class);
    target.mTagGroup = Utils.findRequiredViewAsType(source, R.id.tag_group, "field 'mTagGroup'", TagGroup.class);
    target.mInsideBottomSheet = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'mInsideBottomSheet'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreatedActivity target = this.target;
    // A second unbind throws, because the target reference has already been cleared; clearing it
    // first makes any later call fail fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mCreatedTitle = null;
    target.mCreatedDescribe = null;
    target.mCreatedImage = null;
    target.mCategoryBtn = null;
    target.mTagBtn = null;
    target.mSubmitBtn = null;
    target.mTagGroup = null;
    target.mInsideBottomSheet = null;
  }
}
