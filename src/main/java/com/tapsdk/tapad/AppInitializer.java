package com.tapsdk.tapad;

import android.content.Context;

public enum AppInitializer {
    INSTANCE;

    /**
     * Keeps the application context for the SDK's parts that have no context of their own.
     */
    public void init(Context context) {
        AppContextHolder.context = context.getApplicationContext();
    }
}
