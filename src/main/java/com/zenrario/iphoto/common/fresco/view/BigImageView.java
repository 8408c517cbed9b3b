package com.zenrario.iphoto.common.fresco.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.zenrario.iphoto.common.fresco.BigImageViewer;
import com.zenrario.iphoto.common.fresco.loader.fresco.FrescoImageLoader;

/**
 * Shows a large image zoomable: the local copy that BigImageViewer's loader gets for the URI,
 * drawn in tiles by a SubsamplingScaleImageView that fills this view.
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
            public void onImageReady(Uri localUri) {
                mImageView.setImage(ImageSource.uri(localUri));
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
