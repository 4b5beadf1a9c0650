/*
 * Switch values from fetched configs, merged in by ConfigManager and read by NativeAdLoader. A
 * later config overwrites keys but never removes them.
 */
package com.tapsdk.tapad;

import androidx.annotation.Nullable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SdkSwitches {

    private static final Map<String, Object> SWITCHES = new ConcurrentHashMap<>();

    static void putAll(@Nullable Map<String, ?> switches) {
        if (switches != null) {
            SWITCHES.putAll(switches);
        }
    }

    /**
     * The switch's value when it is set with the given type, else the default.
     */
    public static Object get(String name, Class<?> type, Object defaultValue) {
        Object value = SWITCHES.get(name);
        // A value of the wrong type counts as unset: an Integer switch asked for as a String gives
        // the default.
        return type.isInstance(value) ? value : defaultValue;
    }
}
