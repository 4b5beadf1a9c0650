/*
 * Logs an exception with its stack trace at error level under the VideoEngine tag.
 */
package com.lorradex.ui;

import android.util.Log;

public final class ExceptionLogger {

    public static void log(Exception e) {
        Log.e("VideoEngine", "video engine error", e);
    }
}
