package com.tapsdk.tapad;

public enum StorageType {
    /**
     * Kept in the app's preferences, so it outlives the process.
     */
    PERSISTENT
}
