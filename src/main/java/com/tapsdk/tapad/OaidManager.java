/*
 * A developer OAID set through setDevOaid always wins. Otherwise the current provider is asked on
 * each call, and with neither the result is null. Both fields are volatile, so values set on one
 * thread reach getOaid on worker threads.
 */
package com.tapsdk.tapad;

import androidx.annotation.Nullable;

/**
 * The OAID for ad requests: the developer's own, else the provider's.
 */
public final class OaidManager {

    @Nullable
    public static volatile ParamSet config;

    public static final class OaidHolder {

        public static final OaidManager manager = new OaidManager();
    }

    private volatile String devOaid;
    private volatile OaidProvider provider;

    public void setDevOaid(String devOaid) {
        this.devOaid = devOaid;
    }

    public void initialize(ParamSet model) {
    }

    public void setProvider(OaidProvider provider) {
        this.provider = provider;
    }

    @Nullable
    public String getOaid() {
        if (devOaid != null) {
            return devOaid;
        }
        // The provider is read once into a local, so a concurrent setProvider cannot swap it
        // between the null check and the call.
        OaidProvider current = provider;
        return current == null ? null : current.getOaid();
    }
}
