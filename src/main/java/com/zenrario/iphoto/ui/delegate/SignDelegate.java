/*
 * Supplies R.layout.activity_sign to AppDelegate as the root layout id, unchanged otherwise.
 */
package com.zenrario.iphoto.ui.delegate;

import com.zenrario.iphoto.R;
import com.zenrario.iphoto.common.view.AppDelegate;

public class SignDelegate extends AppDelegate {
	@Override
	public int getRootLayoutId() {
		return R.layout.activity_sign;
	}
}
