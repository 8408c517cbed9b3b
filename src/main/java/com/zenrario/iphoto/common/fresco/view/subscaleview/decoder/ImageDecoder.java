package com.zenrario.iphoto.common.fresco.view.subscaleview.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Interface for image decoding classes.
 */
public interface ImageDecoder {

    /**
     * Called to decode the image.
     * @param context a context.
     * @param uri the URI of the image to decode.
     * @return decoded {@link Bitmap}.
     */
    Bitmap decode(Context context, Uri uri) throws Exception;

}
