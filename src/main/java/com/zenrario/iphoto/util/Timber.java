/*
 * Logs under one fixed tag, with d at debug level and e at error level; the throwable variants log
 * its text and stack trace.
 */
package com.zenrario.iphoto.util;

import android.util.Log;

/**
 * Small logger over android.util.Log. A message with arguments is formatted with String.format.
 */
public final class Timber {
    private static final String TAG = "iPhoto";

    private Timber() {
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void d(Throwable t) {
        Log.d(TAG, String.valueOf(t), t);
    }

    public static void e(String message, Object... args) {
        // With no args the message is logged as is, so a percent sign in it cannot break
        // formatting.
        Log.e(TAG, args.length > 0 ? String.format(message, args) : message);
    }

    public static void e(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }
}
