/*
 * Every call returns null, so OaidManager has no OAID unless a developer OAID is set.
 */
package com.tapsdk.tapad;

import android.content.Context;

import androidx.annotation.Nullable;

/**
 * The manufacturer's OAID service; none is reachable here, so it gives no OAID.
 */
public class OaidProvider {

    public OaidProvider(Context context) {
    }

    @Nullable
    public String getOaid() {
        return null;
    }
}
