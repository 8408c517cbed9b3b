/*
 * Turns an image URI into one that can be opened from local storage. Non-network URIs are handed
 * back at once, while network URIs are fetched in encoded form through Fresco's pipeline, copied
 * into a file in the app's cache directory and reported on the main thread. Each instance keeps
 * the context only to reach that cache directory, plus a handler on the main looper that delivers
 * the result. For a local URI the callback runs on the calling thread, before loadImage returns.
 */
package com.zenrario.iphoto.common.fresco.loader.fresco;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.memory.PooledByteBufferInputStream;
import com.facebook.common.references.CloseableReference;
import com.facebook.common.util.UriUtil;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;
import com.zenrario.iphoto.util.Timber;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Gets an image as a local URI for BigImageView: a local URI (file, content, asset) as it is, a
 * network one through Fresco's image pipeline (and its caches) into the app's cache directory.
 */
public final class FrescoImageLoader {

    private final Context mContext;
    /**
     * Bound to the main looper, so whatever thread the subscriber runs on, the posted callback
     * runs on the UI thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private FrescoImageLoader(Context context) {
        mContext = context;
    }

    public static FrescoImageLoader with(Context context) {
        return new FrescoImageLoader(context);
    }

    // The callback runs on the main thread; on failure it is not called.
    public void loadImage(final Uri uri, final Callback callback) {
        // A URI that is not http or https (file, content, asset) can be opened as it is, so it
        // skips the pipeline and the cache file.
        if (!UriUtil.isNetworkUri(uri)) {
            callback.onImageReady(uri);
            return;
        }
        // CallerThreadExecutor runs the subscriber on the thread the pipeline reports from, so the
        // file copy happens there and only the callback is moved to the main thread.
        Fresco.getImagePipeline().fetchEncodedImage(ImageRequest.fromUri(uri), this).subscribe(
                new BaseDataSubscriber<CloseableReference<PooledByteBuffer>>() {
                    @Override
                    protected void onNewResultImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                        // Intermediate results are skipped, so only the finished image is written
                        // to the file.
                        if (!dataSource.isFinished()) {
                            return;
                        }
                        // getResult hands over a reference this code owns; the finally block
                        // closes it on every path past this check.
                        CloseableReference<PooledByteBuffer> ref = dataSource.getResult();
                        if (ref == null) {
                            return;
                        }
                        // The name comes from the URI string's hash, so loading the same URI again
                        // overwrites the same file.
                        final File file = new File(mContext.getCacheDir(), "big_image_" + uri.toString().hashCode());
                        try (InputStream in = new PooledByteBufferInputStream(ref.get());
                             OutputStream out = new FileOutputStream(file)) {
                            // Copies 8 KB at a time until read returns -1; a 20 000-byte image
                            // takes three reads, of 8192, 8192 and 3616 bytes.
                            byte[] buffer = new byte[8192];
                            int count;
                            while ((count = in.read(buffer)) != -1) {
                                out.write(buffer, 0, count);
                            }
                        } catch (IOException e) {
                            // On a copy error the callback is never called, and the pooled buffer
                            // is still released by finally.
                            Timber.e(e);
                            return;
                        } finally {
                            // Closing the reference gives the encoded bytes' memory back to
                            // Fresco's pool.
                            CloseableReference.closeSafely(ref);
                        }
                        // The streams are already closed here, so the file is complete before the
                        // callback opens it.
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onImageReady(Uri.fromFile(file));
                            }
                        });
                    }

                    @Override
                    protected void onFailureImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                        // Network or fetch failures are only logged, and the callback is not
                        // called.
                        Timber.e(dataSource.getFailureCause());
                    }
                }, CallerThreadExecutor.getInstance());
    }

    public interface Callback {
        void onImageReady(Uri localUri);
    }
}
