/*
 * Reads the application context that AppInitializer.init stored in AppContextHolder.
 */
package com.tapsdk.tapad;

import android.content.Context;

public final class SdkContext {

    /**
     * The application context that init kept; null before init.
     */
    public static Context get() {
        return AppContextHolder.context;
    }
}
