/*
 * Holds one weak reference that each onActivityCreated replaces, so current gives the latest
 * activity, or null once the system has collected it.
 */
package com.tapsdk.tapad;

import android.app.Activity;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

/**
 * Remembers the SDK's latest activity, without keeping it alive.
 */
public enum ActivityHelper {
    INSTANCE;

    /**
     * Starts as an empty reference rather than null, so current never dereferences null; volatile
     * so other threads read the newest reference.
     */
    private volatile WeakReference<Activity> current = new WeakReference<>(null);

    public void onActivityCreated(Activity activity) {
        current = new WeakReference<>(activity);
    }

    @Nullable
    public Activity current() {
        return current.get();
    }
}
