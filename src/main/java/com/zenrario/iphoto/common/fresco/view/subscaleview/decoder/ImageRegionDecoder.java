package com.zenrario.iphoto.common.fresco.view.subscaleview.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

/**
 * Interface for image decoding classes that decode regions of an image.
 */
public interface ImageRegionDecoder {

    /**
     * Called after the decoder is created, to read the dimensions of the bitmap.
     *
     * @param context Application context.
     * @param uri     URI of the file to load.
     * @return Dimensions of the bitmap.
     * @throws Exception if there is an error initialising the decoder.
     */
    Point init(Context context, Uri uri) throws Exception;

    /**
     * Decode a region of the image with the given sample size.
     *
     * @param sRect The region to be decoded, with sample size applied to the boundaries.
     * @param sampleSize The sample size that should be used for decoding.
     * @return The decoded sub-region.
     */
    Bitmap decodeRegion(Rect sRect, int sampleSize);

    /**
     * Called to check if the decoder is ready to decode regions.
     *
     * @return {@code true} if ready to decode regions.
     */
    boolean isReady();

    /**
     * Called when all decoding is complete and the decoder is no longer needed.
     */
    void recycle();

}
