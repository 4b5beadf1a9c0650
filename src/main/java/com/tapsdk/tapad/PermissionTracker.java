/*
 * Sends each permission request as a permission_request event, with the names as a list, and only
 * while observability is on; the request's outcome is not recorded.
 */
package com.tapsdk.tapad;

import java.util.Arrays;
import java.util.Collections;

public final class PermissionTracker {

    private static final PermissionTracker INSTANCE = new PermissionTracker();

    public static PermissionTracker get() {
        return INSTANCE;
    }

    public void onRequest(String[] permissions) {
        ObservabilityManager manager = ObservabilityManager.getInstance();
        if (manager.enabled) {
            manager.track("permission_request", new EventBuilder("permission_request")
                    .addParams(Collections.singletonMap("permissions", Arrays.asList(permissions)))
                    .build());
        }
    }
}
