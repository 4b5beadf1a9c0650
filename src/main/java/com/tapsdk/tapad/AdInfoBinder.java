/*
 * Pairs an ad with its install listener; as a Binder it can go into a Bundle, passing both
 * references within the process without serialising them.
 */
package com.tapsdk.tapad;

import android.os.Binder;

import com.tapsdk.tapad.model.entities.AdInfo;

public class AdInfoBinder extends Binder {

    public final AdInfo adInfo;
    public final InstallManager.InstallListener listener;

    public AdInfoBinder(AdInfo adInfo, InstallManager.InstallListener listener) {
        this.adInfo = adInfo;
        this.listener = listener;
    }
}
