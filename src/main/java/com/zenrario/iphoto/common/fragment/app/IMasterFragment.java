package com.zenrario.iphoto.common.fragment.app;

/**
 * A fragment run by FragmentMaster. The target fragment and request code of IFragmentWrapper
 * record who started it for a result.
 */
public interface IMasterFragment extends IFragmentWrapper {
  // Called by FragmentMaster before the fragment is added.
  void setRequest(Request request);

  // The result of a fragment this one started with startFragmentForResult.
  void onFragmentResult(int requestCode, int resultCode, Request data);

  // A back press while this fragment is on top.
  void onBackPressed();
}
