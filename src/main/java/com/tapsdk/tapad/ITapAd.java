/*
 * The SDK's public entry: start it, update its config, register the pre-jump hook.
 */
package com.tapsdk.tapad;

import android.content.Context;

public interface ITapAd {

    void init(Context context, TapAdConfig config);

    void updateAdConfig(TapAdConfig config);

    void preJump(MediaPreConversionHook hook);
}
