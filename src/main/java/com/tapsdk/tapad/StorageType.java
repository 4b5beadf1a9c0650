/*
 * Where PersistentStore keeps a value; only one kind exists.
 */
package com.tapsdk.tapad;

public enum StorageType {
    PERSISTENT
}
