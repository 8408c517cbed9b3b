package com.zenrario.iphoto.ui.delegate;

import com.zenrario.iphoto.R;
import com.zenrario.iphoto.common.view.AppDelegate;

public class EditTagDelegate extends AppDelegate {
	@Override
	public int getRootLayoutId() {
		// The tag editor inflates activity_edit_tag as its root layout.
		return R.layout.activity_edit_tag;
	}
}
