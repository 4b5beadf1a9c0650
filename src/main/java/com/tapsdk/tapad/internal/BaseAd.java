package com.tapsdk.tapad.internal;

import com.tapsdk.tapad.MonitorUrlReporter;
import com.tapsdk.tapad.model.entities.AdInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * What every ad type shares: its AdInfo, bidding, and validity until dispose.
 */
public abstract class BaseAd {

    public final AdInfo info;
    protected boolean disposed;

    protected BaseAd(AdInfo info) {
        this.info = info;
    }

    public long getPrice() {
        return info.price;
    }

    public Map<String, Object> getMediaExtraInfo() {
        Map<String, Object> extra = new HashMap<>();
        extra.put("price", info.price);
        return extra;
    }

    /**
     * Each {key} in the notice URLs becomes extraInfo's value for it, such as the winning price.
     */
    public void sendWinNotification(Map<String, Object> extraInfo) {
        MonitorUrlReporter.report(info.winNoticeUrls, extraInfo, null);
    }

    public void sendLossNotification(Map<String, Object> extraInfo) {
        MonitorUrlReporter.report(info.lossNoticeUrls, extraInfo, null);
    }

    public boolean isValid() {
        return !disposed;
    }

    public void dispose() {
        disposed = true;
    }
}
