/*
 * Starts activities from a View's context, copies an optional Bundle into the Intent's extras and
 * adds FLAG_ACTIVITY_BROUGHT_TO_FRONT to each Intent. Calls that pass through openBundleActivity
 * or openCreatedActivity choose by view type. An ImageView goes to openActivityCompat, which
 * snapshots the view and plays a thumbnail scale-up from it; any other view gets a plain
 * startActivity. The delayed variants post the same routing through a WeakHandler, and the result
 * variants cast their context to Activity.
 */
package com.zenrario.iphoto.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ImageView;

import com.zenrario.iphoto.ui.activitys.CreatedActivity;

/**
 * Jump helper
 */
public class JumpUtils {

    /**
     * Puts the path under CREATED_PATH and routes by view type in the same way as
     * openBundleActivity.
     */
    public static void openCreatedActivity(@NonNull View view, @NonNull String path) {
        Bundle bundle = new Bundle();
        bundle.putString(CreatedActivity.CREATED_PATH, path);
        if (view instanceof ImageView) {
            openActivityCompat(view, CreatedActivity.class, bundle);
        } else {
            openActivity(view, CreatedActivity.class, bundle);
        }
    }

    /**
     * Carries the JSON and the image URL under CreatedActivity's two change keys instead of a
     * path.
     */
    public static void openCreatedActivity(@NonNull View view, @NonNull String json, @NonNull String url) {
        Bundle bundle = new Bundle();
        bundle.putString(CreatedActivity.CHANGE_JSON, json);
        bundle.putString(CreatedActivity.CHANGE_IMAGE_URL, url);

        if (view instanceof ImageView) {
            openActivityCompat(view, CreatedActivity.class, bundle);
        } else {
            openActivity(view, CreatedActivity.class, bundle);
        }
    }

    public static void openPostDelayedActivity(@NonNull final View view,
                                               @NonNull final Class<?> classz, long delayMillis) {
        // Zero or negative delays become 200 ms, so -5 turns into 200. Positive values are used
        // unchanged.
        if (delayMillis <= 0) {
            delayMillis = 200;
        }

        WeakHandler handler = new WeakHandler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The ImageView check and any snapshot happen when this runs, after the delay, not
                // at call time.
                JumpUtils.openActivity(view, classz);
            }
        }, delayMillis);
    }

    public static void openBundlePostDelayedActivity(@NonNull final View view,
                                                 @NonNull final Class<?> classz,
                                                 @NonNull final Bundle bundle) {
        // The delay is fixed at 500 ms; this variant takes no delay argument.
        WeakHandler handler = new WeakHandler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                JumpUtils.openBundleActivity(view, classz, bundle);
            }
        }, 500);
    }


    public static void openActivity(@NonNull View view, @NonNull Class<?> classz) {
        openBundleActivity(view, classz, null);
    }


    /**
     * The bundle may be null, and then neither path adds extras.
     */
    public static void openBundleActivity(@NonNull View view, @NonNull Class<?> classz, Bundle bundle) {
        if (view instanceof ImageView) {
            openActivityCompat(view, classz, bundle);
        } else {
            openActivity(view, classz, bundle);
        }
    }


    public static void openActivity(@NonNull View view, @NonNull Class<?> classz, Bundle bundle) {
        Intent intent = new Intent(view.getContext(), classz);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        view.getContext().startActivity(intent);
    }


    /**
     * Starts with no extras and no options.
     */
    public static void openActivityForResult(@NonNull Context context, int requestCode, @NonNull Class<?> classz) {

        openActivityForResult(context, requestCode, classz, null);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void openActivityForResult(@NonNull Context context, int requestCode, @NonNull Class<?> classz, Bundle bundle) {
        Intent intent = new Intent(context, classz);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        if (null != bundle) {
            intent.putExtras(bundle);
        }

        // The context must be an Activity, or the cast throws. The bundle serves both as extras
        // and as the options argument, and on API levels below 16 nothing starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ((Activity) context).startActivityForResult(intent, requestCode, bundle);
        }
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private static void openActivityCompat(@NonNull View view, @NonNull Class<?> classz, Bundle bundle) {
        // The pressed state is cleared and the drawables refreshed before the drawing cache is
        // read, so the press highlight stays out of the snapshot used for the animation.
        view.setDrawingCacheEnabled(true);
        view.setPressed(false);
        view.refreshDrawableState();
        final Bitmap bitmap = view.getDrawingCache();

        ActivityOptions opts = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Offsets 0, 0 start the scale-up from the snapshot placed at the view's top-left
            // corner.
            opts = ActivityOptions.makeThumbnailScaleUpAnimation(view, bitmap, 0, 0);
        }

        Intent intent = new Intent(view.getContext(), classz);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        // opts is null only below API 16, so on those devices no activity starts at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && opts != null) {
            ActivityCompat.startActivity(view.getContext(), intent, opts.toBundle());
        }

        // Switched off once the options are built and the start has been requested, which undoes
        // the enable at the top.
        view.setDrawingCacheEnabled(false);
    }

    /**
     * Uses the same snapshot and scale-up as openActivityCompat but starts for a result, so the
     * view's context must be an Activity.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private static void openActivityCompatForResult(@NonNull View view, @NonNull Class<?> classz, Bundle bundle, int requestCode) {
        view.setDrawingCacheEnabled(true);
        view.setPressed(false);
        view.refreshDrawableState();
        final Bitmap bitmap = view.getDrawingCache();

        ActivityOptions opts = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            opts = ActivityOptions.makeThumbnailScaleUpAnimation(view, bitmap, 0, 0);
        }

        Intent intent = new Intent(view.getContext(), classz);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && opts != null) {
            ActivityCompat.startActivityForResult((Activity) view.getContext(), intent, requestCode, opts.toBundle());
        }

        view.setDrawingCacheEnabled(false);
    }


}
