package com.tapsdk.tapad;

import android.content.Context;

import androidx.annotation.Nullable;

/**
 * The device manufacturer's OAID service. Stand-in: no such service is reachable from here, so it
 * gives no OAID.
 */
public class OaidProvider {

    public OaidProvider(Context context) {
    }

    @Nullable
    public String getOaid() {
        return null;
    }
}
