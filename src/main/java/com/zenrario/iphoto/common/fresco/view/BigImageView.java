package com.zenrario.iphoto.common.fresco.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.zenrario.iphoto.common.fresco.BigImageViewer;
import com.zenrario.iphoto.common.fresco.loader.fresco.FrescoImageLoader;

import java.io.File;

/**
 * Shows a large image zoomable: the file that BigImageViewer's loader gets for the URI, drawn by a
 * SubsamplingScaleImageView that fills this view.
 */
public class BigImageView extends FrameLayout {

    private final SubsamplingScaleImageView mImageView;

    public BigImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImageView = new SubsamplingScaleImageView(context);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void showImage(Uri uri) {
        BigImageViewer.imageLoader().loadImage(uri, new FrescoImageLoader.Callback() {
            @Override
            public void onFileReady(File file) {
                mImageView.setImage(ImageSource.uri(Uri.fromFile(file)));
            }
        });
    }

    /**
     * The smallest scale: SubsamplingScaleImageView's SCALE_TYPE_CENTER_INSIDE (1, whole image) or
     * SCALE_TYPE_CENTER_CROP (2, fills the view).
     */
    public void setInitScaleType(int scaleType) {
        mImageView.setMinimumScaleType(scaleType);
    }
}
