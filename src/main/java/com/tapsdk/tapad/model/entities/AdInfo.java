/*
 * A plain data holder for one ad: bid price and expiry, display material, what a click does, the
 * app to install, and the monitor and notice URL lists. Fields are public and may be null, so
 * readers such as BaseAd and FeedAdImpl check lists and text before using them. The two wrapper
 * getters reach the optional header lists without the caller checking the container.
 */
package com.tapsdk.tapad.model.entities;

import androidx.annotation.Nullable;

import com.tapsdk.tapad.ComplianceInfo;

import java.util.ArrayList;
import java.util.List;

public class AdInfo {

    public String trackId;
    public long spaceId;
    public int sampleRatioInstall;
    /**
     * Returned unchanged by getPrice and put in the media extra info.
     */
    public long price;
    /**
     * Compared with System.currentTimeMillis in the splash ad's validity check, so it is epoch
     * milliseconds.
     */
    public long expireTime;
    /**
     * Length of the splash countdown, one tick per second.
     */
    public int duration;
    public String title;
    public String description;
    public String iconUrl;
    public String videoUrl;
    public String landingUrl;
    public String downloadUrl;
    public String apkSize;
    /**
     * Conversion.APP_DOWNLOAD means a click downloads the app; any other value opens landingUrl.
     */
    public int interactionType;
    public int imageMode;
    public float score;
    /**
     * The base view draws only the first entry.
     */
    public List<ImageInfo> imageInfoList;
    public ComplianceInfo complianceInfo;
    public AppInfo appInfo;
    public TrackBackData trackBackData;
    public ComprehensiveHeaders comprehensiveHeaders;
    public List<String> installStartMonitorUrls;
    public List<String> installedMonitorUrls;
    public List<String> viewMonitorUrls;
    public List<String> clickMonitorUrls;
    public List<String> winNoticeUrls;
    public List<String> lossNoticeUrls;

    public static class TrackBackData {
        public String requestId;
    }

    /**
     * Headers for monitor URLs, one entry for the URL at the same index.
     */
    public static class ComprehensiveHeaders {
        public ArrayList<MonitorHeader> installStartMonitorHeaders;
        public ArrayList<MonitorHeader> installedMonitorHeaders;
    }

    @Nullable
    public ArrayList<MonitorHeader> getInstallStartMonitorHeaderListWrapper() {
        // Null both when the header container is absent and when its list is.
        return comprehensiveHeaders == null ? null : comprehensiveHeaders.installStartMonitorHeaders;
    }

    @Nullable
    public ArrayList<MonitorHeader> getInstalledMonitorHeaderListWrapper() {
        return comprehensiveHeaders == null ? null : comprehensiveHeaders.installedMonitorHeaders;
    }
}
