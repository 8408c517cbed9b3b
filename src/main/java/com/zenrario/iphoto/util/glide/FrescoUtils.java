package com.zenrario.iphoto.util.glide;

import android.net.Uri;
import android.text.TextUtils;

import com.avos.avoscloud.AVFile;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.zenrario.iphoto.util.Timber;

import java.io.File;

/**
 * Loads pictures into Fresco views and finds a photo's file URL.
 */
public class FrescoUtils {

    public static void loadUrl(String url, SimpleDraweeView view) {
        load(url, view, null);
    }

    public static void loadUrl(String url, SimpleDraweeView view, int size) {
        load(url, view, new ResizeOptions(size, size));
    }

    public static void loadUrl(String url, SimpleDraweeView view, int width, int height) {
        load(url, view, new ResizeOptions(width, height));
    }

    /**
     * An http or file URL is loaded as is and a plain path as a local file; null or empty shows
     * nothing.
     */
    private static void load(String url, SimpleDraweeView view, ResizeOptions options) {
        if (TextUtils.isEmpty(url)) {
            view.setController(null);
            return;
        }
        Uri uri = url.contains("://") ? Uri.parse(url) : Uri.fromFile(new File(url));
        view.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(ImageRequestBuilder.newBuilderWithSource(uri)
                        .setResizeOptions(options).build())
                .setOldController(view.getController())
                .build());
    }

    /**
     * The URL of the photo's AVFile when it has one, else its encrypted AVFileUrl decrypted; an
     * empty string when neither gives one.
     */
    public static String getFileUrl(AVFile file, byte[] encryptedUrl) {
        if (file != null && !TextUtils.isEmpty(file.getUrl())) {
            return file.getUrl();
        }
        if (encryptedUrl != null) {
            try {
                return new String(RSAEncryptDecrypt.decryptRSA(encryptedUrl));
            } catch (Exception e) {
                Timber.e(e);
            }
        }
        return "";
    }
}
