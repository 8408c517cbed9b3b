/*
 * Loads the platform's fast-out-slow-in easing curve, which starts quickly and settles gently.
 */
package com.zenrario.iphoto.util;

import android.content.Context;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

public class AnimUtils {

    public static Interpolator getFastOutSlowInInterpolator(Context context) {
        return AnimationUtils.loadInterpolator(context, android.R.interpolator.fast_out_slow_in);
    }
}
