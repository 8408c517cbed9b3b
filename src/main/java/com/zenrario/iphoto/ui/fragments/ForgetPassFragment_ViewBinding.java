/*
 * Connects ForgetPassFragment's four view fields to views found by ID under a source view, and
 * clears them on unbind. A missing ID or a wrong view type fails at construction.
 */
package com.zenrario.iphoto.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenrario.iphoto.R;
import com.kennyc.view.MultiStateView;

public class ForgetPassFragment_ViewBinding implements Unbinder {
  private ForgetPassFragment target;

  /**
   * Writes straight into the fragment's fields, so those fields cannot be private.
   */
  @UiThread
  public ForgetPassFragment_ViewBinding(ForgetPassFragment target, View source) {
    this.target = target;

    target.mEmailEdit = Utils.findRequiredViewAsType(source, R.id.email_edit, "field 'mEmailEdit'", AppCompatEditText.class);
    target.mEmailWrapper = Utils.findRequiredViewAsType(source, R.id.email_wrapper, "field 'mEmailWrapper'", TextInputLayout.class);
    target.mForgetButton = Utils.findRequiredViewAsType(source, R.id.forget_button, "field 'mForgetButton'", AppCompatButton.class);
    target.mMultistateView = Utils.findRequiredViewAsType(source, R.id.multistate_view, "field 'mMultistateView'", MultiStateView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgetPassFragment target = this.target;
    // Unbinding twice throws rather than passing unnoticed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field releases the views after the fragment's view goes away.
    target.mEmailEdit = null;
    target.mEmailWrapper = null;
    target.mForgetButton = null;
    target.mMultistateView = null;
  }
}
