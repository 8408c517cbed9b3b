/*
 * Full-screen preview of one picture. It reads a path or URL from the intent, turns it into a URI
 * and passes it to the layout's BigImageView. That view loads the image through the shared Fresco
 * loader.
 */
package com.zenrario.iphoto.ui.activitys;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;

import com.zenrario.iphoto.R;
import com.zenrario.iphoto.common.fresco.view.BigImageView;
import com.zenrario.iphoto.ui.base.BaseFrameActivity;
import com.zenrario.iphoto.ui.delegate.PreviewDelegate;

import java.io.File;

/**
 * Shows the picture being posted, zoomable.
 */
public class PreviewActivity extends BaseFrameActivity<PreviewDelegate> {

    /**
     * Extra key: a local file path, or in edit mode the photo's URL.
     */
    public static final String PREVIEW_PATH = "preview_path";

    @Override
    protected void bindEvenListener(Bundle savedInstanceState) {
        super.bindEvenListener(savedInstanceState);
        setSupportActionBar((Toolbar) viewDelegate.getRootView().findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String path = getIntent().getStringExtra(PREVIEW_PATH);
        // A missing or empty extra leaves the preview blank.
        if (!TextUtils.isEmpty(path)) {
            // A leading slash marks a local path, so "/sdcard/a.jpg" becomes a file URI; anything
            // else is parsed as it stands, and a network URL is then downloaded by the loader.
            Uri uri = path.startsWith("/") ? Uri.fromFile(new File(path)) : Uri.parse(path);
            ((BigImageView) viewDelegate.getRootView().findViewById(R.id.preview_image)).showImage(uri);
        }
    }

    @Override
    protected Class<PreviewDelegate> getDelegateClass() {
        return PreviewDelegate.class;
    }
}
