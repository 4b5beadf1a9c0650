/*
 * A loaded banner ad. It can be shown in an Activity at a given size or taken as a View. It also
 * offers validity, price and bidding win and loss notices. BannerInteractionListener receives
 * close, show, valid-show and click events.
 */
package com.tapsdk.tapad;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.Map;

public interface TapBannerAd {

    /**
     * 回收不需要使用的资源
     */
    void dispose();

    void setBannerInteractionListener(BannerInteractionListener listener);

    void show(@NonNull Activity activity, int width, int height);

    boolean isValid();

    long getPrice();

    void sendLossNotification(Map<String, Object> extraInfo);

    void sendWinNotification(Map<String, Object> extraInfo);

    @NonNull
    @SuppressWarnings("UnusedReturnValue")
    View getBannerView();

    Map<String, Object> getMediaExtraInfo();

    interface BannerInteractionListener {
        void onAdClose();

        void onAdShow();

        void onAdValidShow();

        void onAdClick();
    }
}
