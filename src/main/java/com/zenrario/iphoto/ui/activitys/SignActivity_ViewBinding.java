/*
 * Fills SignActivity's seven view fields from a root view and clears them again. The one-argument
 * constructor uses the window's decor view as that root. unbind nulls the stored target before
 * clearing each field.
 */
package com.zenrario.iphoto.ui.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageButton;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenrario.iphoto.R;

public class SignActivity_ViewBinding implements Unbinder {
  private SignActivity target;

  @UiThread
  public SignActivity_ViewBinding(SignActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignActivity_ViewBinding(SignActivity target, View source) {
    this.target = target;

    // Each lookup is required: if the id is missing or the view has another class, the quoted
    // field name goes into the thrown exception.
    target.mEmailEdit = Utils.findRequiredViewAsType(source, R.id.email_edit, "field 'mEmailEdit'", AppCompatEditText.class);
    target.mEmailInput = Utils.findRequiredViewAsType(source, R.id.email_wrapper, "field 'mEmailInput'", TextInputLayout.class);
    target.mPasswordEdit = Utils.findRequiredViewAsType(source, R.id.password_edit, "field 'mPasswordEdit'", AppCompatEditText.class);
    target.mPasswordInput = Utils.findRequiredViewAsType(source, R.id.password_wrapper, "field 'mPasswordInput'", TextInputLayout.class);
    target.mDoSignBtn = Utils.findRequiredViewAsType(source, R.id.do_sign, "field 'mDoSignBtn'", AppCompatButton.class);
    target.mForgetPassBtn = Utils.findRequiredViewAsType(source, R.id.forget_password_button, "field 'mForgetPassBtn'", AppCompatButton.class);
    target.mHelpBtn = Utils.findRequiredViewAsType(source, R.id.help_btn, "field 'mHelpBtn'", AppCompatImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind fail the check above instead of clearing the
    // fields twice.
    this.target = null;

    target.mEmailEdit = null;
    target.mEmailInput = null;
    target.mPasswordEdit = null;
    target.mPasswordInput = null;
    target.mDoSignBtn = null;
    target.mForgetPassBtn = null;
    target.mHelpBtn = null;
  }
}
