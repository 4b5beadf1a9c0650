/*
 * Stores the application context, never the one passed in, so no activity is held.
 */
package com.tapsdk.tapad;

import android.content.Context;

public enum AppInitializer {
    INSTANCE;

    public void init(Context context) {
        AppContextHolder.context = context.getApplicationContext();
    }
}
