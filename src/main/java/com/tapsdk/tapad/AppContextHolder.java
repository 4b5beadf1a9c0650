/*
 * The application context set by AppInitializer.init; null until then, and shared across threads.
 */
package com.tapsdk.tapad;

import android.content.Context;

public final class AppContextHolder {

    public static volatile Context context;
}
