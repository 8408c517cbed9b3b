package com.zenrario.iphoto.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.bilibili.boxing.loader.IBoxingMediaLoader;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.zenrario.iphoto.util.Timber;

import java.io.File;

/**
 * The picker's image loader: decodes the picked files through Fresco's pipeline, resized to the
 * size asked for, and sets the bitmap on the picker's ImageView.
 */
public class BoxingFrescoLoader implements IBoxingMediaLoader {

    // The context is not needed: Fresco is initialized by the application before this is made.
    public BoxingFrescoLoader(Context context) {
    }

    @Override
    public void displayThumbnail(ImageView img, String absPath, int width, int height) {
        display(img, absPath, width, height);
    }

    @Override
    public void displayRaw(ImageView img, String absPath, int width, int height) {
        display(img, absPath, width, height);
    }

    private void display(final ImageView img, final String absPath, int width, int height) {
        // A recycled row may be bound to another path before this one decodes; the tag tells.
        img.setTag(absPath);
        img.setImageDrawable(null);
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(new File(absPath)))
                .setResizeOptions(new ResizeOptions(width, height))
                .build();
        Fresco.getImagePipeline().fetchDecodedImage(request, this).subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                // Fresco reuses its bitmap once this returns, so the view gets a copy.
                if (bitmap != null && absPath.equals(img.getTag())) {
                    img.setImageBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, false));
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                Timber.e(dataSource.getFailureCause());
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }
}
