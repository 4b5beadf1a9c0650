/*
 * Wraps an optional install listener as an IInstallCallback binder stub, so each install result
 * that arrives through the binder is passed on to it, or dropped when no listener was given.
 */
package com.tapsdk.tapad.stub.activity;

import androidx.annotation.Nullable;

import com.tapsdk.tapad.InstallManager;

/**
 * Lets the install listener be reached through a binder, from another process too.
 */
public class InstallCallbackWrapper extends IInstallCallback.Stub {

    @Nullable
    private final InstallManager.InstallListener listener;

    public InstallCallbackWrapper(@Nullable InstallManager.InstallListener listener) {
        this.listener = listener;
    }

    @Override
    public void onInstallResult(boolean installed) {
        if (listener != null) {
            listener.onInstallResult(installed);
        }
    }
}
