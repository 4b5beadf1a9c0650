/*
 * String settings in their own preferences file, separate from PersistentStore's. put uses apply,
 * so it returns before the value reaches disk, and get returns the default for a missing key.
 */
package com.tapsdk.tapad;

import android.content.Context;
import android.content.SharedPreferences;

public final class LocalSettings {

    private final SharedPreferences preferences;

    public LocalSettings(Context context) {
        preferences = context.getSharedPreferences("tapad_local_settings", Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String get(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }
}
