/*
 * Implemented by activities that supply a FragmentMaster on request.
 */
package com.zenrario.iphoto.common.fragment.app;

public interface IMasterActivity {
  FragmentMaster getFragmentMaster();
}
