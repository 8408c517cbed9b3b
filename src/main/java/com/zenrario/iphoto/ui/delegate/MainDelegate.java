/*
 * Supplies R.layout.activity_main to AppDelegate as the root layout id, unchanged otherwise.
 */
package com.zenrario.iphoto.ui.delegate;

import com.zenrario.iphoto.R;
import com.zenrario.iphoto.common.view.AppDelegate;

public class MainDelegate extends AppDelegate {
	@Override
	public int getRootLayoutId() {
		return R.layout.activity_main;
	}
}
