/*
 * Callers fill params directly or through addParams and set the ids and ad type; build then merges
 * both maps into a new one.
 */
package com.tapsdk.tapad;

import java.util.HashMap;
import java.util.Map;

/**
 * One observability event as one flat map.
 */
public final class EventBuilder {

    public final HashMap<String, Object> params = new HashMap<>();
    private final HashMap<String, Object> event = new HashMap<>();

    public EventBuilder(String name) {
        event.put("event", name);
        // The timestamp is taken when the builder is made, not at build or send time.
        event.put("timestamp", System.currentTimeMillis());
    }

    public EventBuilder setRequestId(String requestId) {
        event.put("request_id", requestId);
        return this;
    }

    public EventBuilder setTrackId(String trackId) {
        event.put("track_id", trackId);
        return this;
    }

    public EventBuilder setAdType(BiddingInfo adType) {
        event.put("ad_type", adType == null ? null : adType.name());
        return this;
    }

    public EventBuilder addParams(Map<String, ?> more) {
        params.putAll(more);
        return this;
    }

    /**
     * Event keys are copied last and win, so a param named event or timestamp is replaced. Each
     * build returns a fresh map, so later changes to the builder leave it as it is.
     */
    public HashMap<String, Object> build() {
        HashMap<String, Object> built = new HashMap<>(params);
        built.putAll(event);
        return built;
    }
}
