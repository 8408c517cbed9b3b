/*
 * Connects EntranceActivity's mStartedBtn to the started_btn view and clears it on unbind. The
 * one-argument constructor searches the window's decor view.
 */
package com.zenrario.iphoto.ui.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenrario.iphoto.R;

public class EntranceActivity_ViewBinding implements Unbinder {
  private EntranceActivity target;

  @UiThread
  public EntranceActivity_ViewBinding(EntranceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EntranceActivity_ViewBinding(EntranceActivity target, View source) {
    this.target = target;

    target.mStartedBtn = Utils.findRequiredViewAsType(source, R.id.started_btn, "field 'mStartedBtn'", AppCompatButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EntranceActivity target = this.target;
    // Unbind is single-use: a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStartedBtn = null;
  }
}
