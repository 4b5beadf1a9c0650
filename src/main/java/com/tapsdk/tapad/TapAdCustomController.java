package com.tapsdk.tapad;

/**
 * What the media decides for the SDK; override what differs from the defaults.
 */
public abstract class TapAdCustomController {

    /**
     * The developer's own OAID; null or empty lets the SDK obtain one itself.
     */
    public String getDevOaid() {
        return null;
    }
}
