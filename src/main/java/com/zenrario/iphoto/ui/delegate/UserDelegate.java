/*
 * Supplies R.layout.fragment_user as root layout id, a layout TagDelegate shares.
 */
package com.zenrario.iphoto.ui.delegate;

import com.zenrario.iphoto.R;
import com.zenrario.iphoto.common.view.AppDelegate;

public class UserDelegate extends AppDelegate {
	@Override
	public int getRootLayoutId() {
		return R.layout.fragment_user;
	}
}
