/*
 * Static helpers that write errors to the Android log under one fixed tag, with or without a
 * throwable.
 */
package com.tapsdk.tapad.log;

import android.util.Log;

public final class TapADLogger {

    private static final String TAG = "TapAd";

    public static void e(String message) {
        Log.e(TAG, message);
    }

    public static void e(String message, Throwable t) {
        Log.e(TAG, message, t);
    }
}
