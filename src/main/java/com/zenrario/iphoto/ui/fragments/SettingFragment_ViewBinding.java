/*
 * Connects SettingFragment's toolbar and five button fields to views under a given root, and
 * clears them again on unbind. The constructor fills every field from the source view by id.
 * unbind nulls them all and drops the target, so a second call throws.
 */
package com.zenrario.iphoto.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenrario.iphoto.R;

public class SettingFragment_ViewBinding implements Unbinder {
  private SettingFragment target;

  @UiThread
  public SettingFragment_ViewBinding(SettingFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or the view has another type; the quoted
    // field name goes into that error message.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mContactBtn = Utils.findRequiredViewAsType(source, R.id.contact_btn, "field 'mContactBtn'", AppCompatButton.class);
    target.mEvaluateBtn = Utils.findRequiredViewAsType(source, R.id.evaluate_btn, "field 'mEvaluateBtn'", AppCompatButton.class);
    target.mVersionBtn = Utils.findRequiredViewAsType(source, R.id.version_btn, "field 'mVersionBtn'", AppCompatButton.class);
    target.mExitBtn = Utils.findRequiredViewAsType(source, R.id.exit_btn, "field 'mExitBtn'", AppCompatButton.class);
    target.mAboutBtn = Utils.findRequiredViewAsType(source, R.id.about_btn, "field 'mAboutBtn'", AppCompatButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingFragment target = this.target;
    // A null target means unbind has already run once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binding no longer holds the fragment.
    this.target = null;

    target.mToolbar = null;
    target.mContactBtn = null;
    target.mEvaluateBtn = null;
    target.mVersionBtn = null;
    target.mExitBtn = null;
    target.mAboutBtn = null;
  }
}
