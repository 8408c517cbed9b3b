/*
 * Connects EditInforFragment's seven view fields to views found by ID under a source view, and
 * releases them again on unbind. findRequiredViewAsType fails at construction when an ID is absent
 * or the view has another type, so the fragment's layout must contain all seven.
 */
package com.zenrario.iphoto.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenrario.iphoto.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class EditInforFragment_ViewBinding implements Unbinder {
  private EditInforFragment target;

  /**
   * Assigns the fragment's fields directly, which works only because those fields are not private.
   */
  @UiThread
  public EditInforFragment_ViewBinding(EditInforFragment target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mImageAvatar = Utils.findRequiredViewAsType(source, R.id.image_avatar, "field 'mImageAvatar'", SimpleDraweeView.class);
    target.mNicknameEdit = Utils.findRequiredViewAsType(source, R.id.nickname_edit, "field 'mNicknameEdit'", AppCompatEditText.class);
    target.mAddressEdit = Utils.findRequiredViewAsType(source, R.id.address_edit, "field 'mAddressEdit'", AppCompatEditText.class);
    target.mAboutEdit = Utils.findRequiredViewAsType(source, R.id.about_edit, "field 'mAboutEdit'", AppCompatEditText.class);
    target.mEmailEdit = Utils.findRequiredViewAsType(source, R.id.email_edit, "field 'mEmailEdit'", AppCompatEditText.class);
    target.mPasswordEdit = Utils.findRequiredViewAsType(source, R.id.password_edit, "field 'mPasswordEdit'", AppCompatEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditInforFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so later calls see the bindings as already gone.
    this.target = null;

    // Dropping the references lets the views be collected once the fragment's view is destroyed.
    target.mToolbar = null;
    target.mImageAvatar = null;
    target.mNicknameEdit = null;
    target.mAddressEdit = null;
    target.mAboutEdit = null;
    target.mEmailEdit = null;
    target.mPasswordEdit = null;
  }
}
