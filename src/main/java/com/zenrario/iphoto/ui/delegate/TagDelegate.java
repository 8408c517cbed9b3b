/*
 * Supplies R.layout.fragment_user as root layout id, the same layout UserDelegate returns.
 */
package com.zenrario.iphoto.ui.delegate;

import com.zenrario.iphoto.R;
import com.zenrario.iphoto.common.view.AppDelegate;

public class TagDelegate extends AppDelegate {
	@Override
	public int getRootLayoutId() {
		return R.layout.fragment_user;
	}
}
