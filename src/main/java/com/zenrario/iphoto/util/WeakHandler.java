package com.zenrario.iphoto.util;

import android.os.Handler;
import android.os.Looper;

/**
 * A Handler on the main looper, for delayed work such as JumpUtils' delayed starts.
 */
public class WeakHandler extends Handler {

    public WeakHandler() {
        super(Looper.getMainLooper());
    }
}
