package com.zenrario.iphoto.common.fresco;

import com.zenrario.iphoto.common.fresco.loader.fresco.FrescoImageLoader;

/**
 * Holds the loader that every BigImageView fetches its images with. Set once by the application.
 */
public final class BigImageViewer {

    private static FrescoImageLoader sImageLoader;

    private BigImageViewer() {
    }

    public static void initialize(FrescoImageLoader imageLoader) {
        sImageLoader = imageLoader;
    }

    public static FrescoImageLoader imageLoader() {
        return sImageLoader;
    }
}
