package com.zenrario.iphoto.ui.delegate;

import com.zenrario.iphoto.R;
import com.zenrario.iphoto.common.view.AppDelegate;

public class PreviewDelegate extends AppDelegate {
	@Override
	public int getRootLayoutId() {
		// The preview screen inflates activity_preview as its root layout.
		return R.layout.activity_preview;
	}
}
