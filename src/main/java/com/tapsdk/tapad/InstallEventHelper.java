/*
 * Builds install observability events from an AdInfo. reportInstallFailure checks that
 * observability is on and the ad is trackable before it reads trackBackData, so an ad without that
 * data is skipped silently.
 */
package com.tapsdk.tapad;

import com.tapsdk.tapad.model.entities.AdInfo;

import java.util.HashMap;

public final class InstallEventHelper {

    /**
     * An ad is tracked when it carries the request it came from.
     */
    public static boolean isTrackable(AdInfo adInfo) {
        return adInfo != null && adInfo.trackBackData != null;
    }

    /**
     * Reads spaceId and sampleRatioInstall, so adInfo must not be null; reportInstallFailure has
     * already ensured that.
     */
    public static HashMap<String, Object> buildTrackParams(AdInfo adInfo) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("space_id", adInfo.spaceId);
        params.put("sample_ratio", adInfo.sampleRatioInstall);
        return params;
    }

    public static String getPackageName(AdInfo adInfo) {
        // An ad without appInfo reports an empty package name rather than null.
        return adInfo.appInfo == null ? "" : adInfo.appInfo.packageName;
    }

    public static void reportInstallFailure(AdInfo adInfo, BiddingInfo adType, int code, String message, String reason) {
        ObservabilityManager manager = ObservabilityManager.getInstance();
        if (!manager.enabled || !isTrackable(adInfo)) {
            return;
        }
        EventBuilder event = new EventBuilder("install_failed")
                .setRequestId(adInfo.trackBackData.requestId)
                .setTrackId(adInfo.trackId)
                .setAdType(adType)
                .addParams(buildTrackParams(adInfo));
        // These keys are put after the track params, so they win over any params of the same name.
        event.params.put("package_name", getPackageName(adInfo));
        event.params.put("error_code", code);
        event.params.put("error_msg", message);
        event.params.put("reason", reason);
        manager.track("install_failed", event.build());
    }
}
