/*
 * Supplies R.layout.fragment_about to AppDelegate as the root layout id, and changes nothing else.
 */
package com.zenrario.iphoto.ui.delegate;

import com.zenrario.iphoto.R;
import com.zenrario.iphoto.common.view.AppDelegate;

public class AboutDelegate extends AppDelegate {
	@Override
	public int getRootLayoutId() {
		return R.layout.fragment_about;
	}
}
