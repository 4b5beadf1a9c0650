/*
 * fetchConfig returns an AsyncResult that sends nothing until it is subscribed. It then posts the
 * media id and the change flag to the /config path. It merges the answer's switches into
 * SdkSwitches before the callback sees the response, so the switches are in place by then.
 */
package com.tapsdk.tapad;

import org.json.JSONObject;

public final class ConfigManager {

    /**
     * The instance is created when Holder is first used.
     */
    public static final class Holder {

        public static final ConfigManager instance = new ConfigManager();
    }

    public AsyncResult fetchConfig(final TapAdConfig config, final boolean mediaChanged) {
        return new AsyncResult(() -> {
            JSONObject body = new JSONObject()
                    .put("media_id", config.mMediaId)
                    .put("media_changed", mediaChanged);
            ConfigResponse response = ApiClient.post("/config", body, ConfigResponse.class);
            SdkSwitches.putAll(response.switches);
            return response;
        });
    }
}
