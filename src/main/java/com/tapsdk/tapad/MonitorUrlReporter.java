/*
 * Each URL is expanded with the macros, paired with the header entry at the same index and sent as
 * its own background GET. Responses are discarded, and a failure is only logged with its URL.
 */
package com.tapsdk.tapad;

import androidx.annotation.Nullable;

import com.tapsdk.tapad.model.entities.MonitorHeader;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * GETs monitor and notice URLs off the main thread, each with the headers at its index.
 */
public final class MonitorUrlReporter {

    /**
     * Each {key} in a URL becomes the value that macros gives for it.
     */
    public static void report(@Nullable List<String> urls, @Nullable Map<String, ?> macros, @Nullable List<?> headerList) {
        // A null list sends nothing; null macros or a null header list only skip that step.
        if (urls == null) {
            return;
        }
        for (int i = 0; i < urls.size(); i++) {
            String url = urls.get(i);
            if (macros != null) {
                for (Map.Entry<String, ?> macro : macros.entrySet()) {
                    // Values are form-encoded first: a value a b becomes a+b, and a null value
                    // becomes the text null. A placeholder with no matching macro stays in the
                    // URL.
                    url = url.replace("{" + macro.getKey() + "}", URLEncoder.encode(String.valueOf(macro.getValue())));
                }
            }
            // An entry that is missing or is not a MonitorHeader means the GET has no extra
            // headers.
            Object header = headerList != null && i < headerList.size() ? headerList.get(i) : null;
            final Map<String, String> headers = header instanceof MonitorHeader ? ((MonitorHeader) header).headers : null;
            final String target = url;
            new AsyncResult(() -> {
                ApiClient.get(target, headers);
                return null;
            }).subscribe(AsyncResult.logErrors("monitor url failed: " + target));
        }
    }
}
