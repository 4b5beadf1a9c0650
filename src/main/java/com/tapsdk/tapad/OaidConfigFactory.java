/*
 * Collects media_id and dev_oaid into a ParamSet; dev_oaid is null when the config has no custom
 * controller.
 */
package com.tapsdk.tapad;

public final class OaidConfigFactory {

    public static ParamSet create(TapAdConfig config) {
        ParamSet set = ParamSet.create("OaidConfig");
        set.put("media_id", config.mMediaId);
        set.put("dev_oaid", config.mCustomController == null ? null : config.mCustomController.getDevOaid());
        return set;
    }
}
