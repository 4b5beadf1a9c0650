/*
 * Set through ITapAd.preJump; TapAdImpl keeps only the latest hook.
 */
package com.tapsdk.tapad;

/**
 * The media's hook, run before an ad click leaves the host's screen.
 */
public interface MediaPreConversionHook {

    void onPreJump();
}
