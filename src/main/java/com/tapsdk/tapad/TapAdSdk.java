/*
 * Static entry point that forwards init, config updates and the pre-jump hook to one TapAdImpl
 * held in a static field.
 */
package com.tapsdk.tapad;

import android.content.Context;

public class TapAdSdk {

    private final static ITapAd tapAd = new TapAdImpl();

    /**
     * 初始化 TapAdSdk
     */
    public static void init(Context context, TapAdConfig config) {
        tapAd.init(context, config);
    }

    /**
     * 更新广告配置，切换 media ID 时使用
     */
    public static void updateAdConfig(TapAdConfig newTapAdConfig) {
        tapAd.updateAdConfig(newTapAdConfig);
    }

    public static void preJump(MediaPreConversionHook hook) {
        tapAd.preJump(hook);
    }
}
