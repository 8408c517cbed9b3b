/*
 * Supplies R.layout.activity_entrance to AppDelegate as the root layout id, and changes nothing
 * else.
 */
package com.zenrario.iphoto.ui.delegate;

import com.zenrario.iphoto.R;
import com.zenrario.iphoto.common.view.AppDelegate;

public class EntranceDelegate extends AppDelegate {
	@Override
	public int getRootLayoutId() {
		return R.layout.activity_entrance;
	}
}
