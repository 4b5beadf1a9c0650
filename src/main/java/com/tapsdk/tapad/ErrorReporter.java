/*
 * Sends an sdk_error event only while observability is on. error_type and error_msg are put after
 * extra, so they override keys of the same name, and error_msg is the throwable's toString.
 */
package com.tapsdk.tapad;

import java.util.Map;

public final class ErrorReporter {

    public static void report(ErrorType type, Throwable t, Map<String, ?> extra) {
        ObservabilityManager manager = ObservabilityManager.getInstance();
        if (manager.enabled) {
            EventBuilder event = new EventBuilder("sdk_error").addParams(extra);
            event.params.put("error_type", type.name());
            event.params.put("error_msg", String.valueOf(t));
            manager.track("sdk_error", event.build());
        }
    }
}
