package com.zenrario.iphoto.common.fragment.app;

import android.os.Bundle;

/**
 * What a screen is started with, or hands back as its result: the fragment class and its extras.
 */
public class Request {
  private final Class<?> mFragmentClass;
  private final Bundle mExtras = new Bundle();

  // A result carries extras only.
  public Request() {
    this(null);
  }

  public Request(Class<?> fragmentClass) {
    mFragmentClass = fragmentClass;
  }

  Class<?> getFragmentClass() {
    return mFragmentClass;
  }

  public void putExtra(String name, String value) {
    mExtras.putString(name, value);
  }

  public void putExtra(String name, int value) {
    mExtras.putInt(name, value);
  }

  public String getStringExtra(String name) {
    return mExtras.getString(name);
  }

  public int getIntExtra(String name, int defaultValue) {
    return mExtras.getInt(name, defaultValue);
  }
}
