/*
 * Package-private view of a support Fragment's API: its activity, visibility hint, parent and
 * target fragments, menu, child manager, resume state and root view, plus getFragment() for the
 * Fragment itself.
 */
package com.zenrario.iphoto.common.fragment.app;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

interface IFragmentWrapper {
  Activity getActivity();

  void setUserVisibleHint(boolean isVisibleToUser);

  Fragment getParentFragment();

  Fragment getTargetFragment();

  int getTargetRequestCode();

  void setTargetFragment(Fragment fragment, int requestCode);

  void setMenuVisibility(boolean visible);

  FragmentManager getChildFragmentManager();

  boolean isResumed();

  View getView();

  Fragment getFragment();
}
