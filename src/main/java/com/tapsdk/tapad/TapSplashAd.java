/*
 * A loaded splash ad. It can be shown in an Activity, shown in a given container, or taken as a
 * View for an Activity. It exposes an expiration timestamp, price and bidding notices.
 * AdInteractionListener reports click, time over, skip, show and valid show.
 */
package com.tapsdk.tapad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.Map;

public interface TapSplashAd {

    /**
     * 回收不需要使用的资源
     */
    void dispose();

    /**
     * Separate from dispose, which frees resources; this call concerns the ad's view.
     */
    void destroyView();

    void setSplashInteractionListener(@NonNull AdInteractionListener listener);

    @SuppressWarnings("unused")
    boolean isValid();

    /**
     * Timestamp as a long, alongside isValid for checking the ad before showing it.
     */
    long getExpirationTimestamp();

    void show(@NonNull Activity activity);

    /**
     * 在指定容器中显示开屏广告
     *
     * @param viewGroup 开屏广告载体
     */
    void show(@NonNull ViewGroup viewGroup);

    void sendLossNotification(Map<String, Object> extraInfo);

    void sendWinNotification(Map<String, Object> extraInfo);

    View getSplashView(@NonNull Activity activity);

    Map<String, Object> getMediaExtraInfo();

    long getPrice();

    interface AdInteractionListener {

        void onAdClick();

        void onAdTimeOver();

        void onAdSkip();

        void onAdShow();

        void onAdValidShow();
    }
}
