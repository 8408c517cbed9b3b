/*
 * Connects ChangePassFragment's six view fields to the views in its inflated layout and clears
 * them again on unbind. The constructor looks up each id under the source view and casts it to the
 * field's type, failing with a message that names the field if a view is missing or has another
 * type.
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

public class ChangePassFragment_ViewBinding implements Unbinder {
  /**
   * Held only until unbind, which also marks this binding as used up.
   */
  private ChangePassFragment target;

  @UiThread
  public ChangePassFragment_ViewBinding(ChangePassFragment target, View source) {
    this.target = target;

    target.mOldPassEdit = Utils.findRequiredViewAsType(source, R.id.old_pass_edit, "field 'mOldPassEdit'", AppCompatEditText.class);
    target.mOldPassWrapper = Utils.findRequiredViewAsType(source, R.id.old_pass_wrapper, "field 'mOldPassWrapper'", TextInputLayout.class);
    target.mNewPassEdit = Utils.findRequiredViewAsType(source, R.id.new_pass_edit, "field 'mNewPassEdit'", AppCompatEditText.class);
    target.mNewPassWrapper = Utils.findRequiredViewAsType(source, R.id.new_pass_wrapper, "field 'mNewPassWrapper'", TextInputLayout.class);
    target.mModifyButton = Utils.findRequiredViewAsType(source, R.id.modify_button, "field 'mModifyButton'", AppCompatButton.class);
    target.mMultistateView = Utils.findRequiredViewAsType(source, R.id.multistate_view, "field 'mMultistateView'", MultiStateView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangePassFragment target = this.target;
    // A second unbind throws because the first set target to null; the fields are then cleared so
    // the fragment no longer holds the views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOldPassEdit = null;
    target.mOldPassWrapper = null;
    target.mNewPassEdit = null;
    target.mNewPassWrapper = null;
    target.mModifyButton = null;
    target.mMultistateView = null;
  }
}
