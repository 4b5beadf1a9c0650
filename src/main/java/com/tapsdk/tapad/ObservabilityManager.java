/*
 * Events are flat maps posted to the /event path. track sends whatever it is given, so callers
 * check enabled first, as trackAppFirstLaunch and the reporters do. A failed send is only logged.
 */
package com.tapsdk.tapad;


import org.json.JSONObject;

import java.util.Collections;
import java.util.Map;

/**
 * Sends observability events to the service, off the main thread.
 */
public final class ObservabilityManager {

    private static final ObservabilityManager INSTANCE = new ObservabilityManager();

    /**
     * On by default; volatile, so a change made on one thread is seen by reporters on others.
     */
    public volatile boolean enabled = true;

    public static ObservabilityManager getInstance() {
        return INSTANCE;
    }

    public void track(String name, Map<String, Object> event) {
        final JSONObject body = new JSONObject(event);
        // The event key is set to name, replacing the value EventBuilder put there; the reply is
        // decoded but not used.
        new AsyncResult(() -> ApiClient.post("/event", body.put("event", name), ApiResult.class))
                .subscribe(AsyncResult.logErrors("ObservabilityManager: " + name + " not sent"));
    }

    public void trackAppFirstLaunch(String requestId, String trackId, String packageName) {
        if (enabled) {
            track("app_first_launch", new EventBuilder("app_first_launch")
                    .setRequestId(requestId)
                    .setTrackId(trackId)
                    .addParams(Collections.singletonMap("package_name", packageName))
                    .build());
        }
    }
}
