/*
 * Subclasses override getDevOaid; the default supplies no OAID.
 */
package com.tapsdk.tapad;

/**
 * What the media decides for the SDK.
 */
public abstract class TapAdCustomController {

    /**
     * The developer's own OAID, or null.
     */
    public String getDevOaid() {
        return null;
    }
}
