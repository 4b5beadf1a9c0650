/*
 * Booleans are kept as booleans and every other value as its String.valueOf text. get returns a
 * value only when the stored one has the type asked for.
 */
package com.tapsdk.tapad;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed values under keys; needs the context that init keeps.
 */
public final class PersistentStore {

    private static final PersistentStore INSTANCE = new PersistentStore();

    public static PersistentStore get() {
        return INSTANCE;
    }

    private SharedPreferences preferences() {
        return AppContextHolder.context.getSharedPreferences("tapad_persistent_store", Context.MODE_PRIVATE);
    }

    public Object get(String key, Class<?> type, StorageType storageType) {
        Object value = preferences().getAll().get(key);
        // put("n", 5) stores "5", so get("n", String.class) gives "5" and get("n", Integer.class)
        // gives null; a missing key also gives null.
        return type.isInstance(value) ? value : null;
    }

    public void put(String key, Object value, StorageType storageType) {
        SharedPreferences.Editor editor = preferences().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        // apply writes to disk in the background, but a get made right after already sees the new
        // value.
        editor.apply();
    }
}
