/*
 * Hands init and config updates to TapAdManager's shared instance. preJump only stores the hook in
 * a static field, replacing any earlier hook, so the last caller wins.
 */
package com.tapsdk.tapad;

import android.content.Context;

import androidx.annotation.Nullable;

public class TapAdImpl implements ITapAd {

    @Nullable
    public static volatile MediaPreConversionHook preConversionHook;

    @Override
    public void init(Context context, TapAdConfig config) {
        TapAdManager.get().init(context, config);
    }

    @Override
    public void updateAdConfig(TapAdConfig config) {
        TapAdManager.get().update(config);
    }

    @Override
    public void preJump(MediaPreConversionHook hook) {
        preConversionHook = hook;
    }
}
