/*
 * A loaded interstitial ad that is shown directly in an Activity. It exposes validity, price,
 * bidding notices and media extra info. InterstitialAdInteractionListener reports show, valid
 * show, error, close and click.
 */
package com.tapsdk.tapad;

import android.app.Activity;

import androidx.annotation.NonNull;

import java.util.Map;

public interface TapInterstitialAd {

    /**
     * 直接显示插屏广告
     */
    void show(@NonNull Activity activity);

    /**
     * 是否有效
     */
    boolean isValid();

    void setInteractionListener(@NonNull InterstitialAdInteractionListener listener);

    /**
     * 回收不需要使用的资源
     */
    void dispose();

    /**
     * 竞价相关
     */
    long getPrice();

    /**
     * 竞价相关
     */
    void sendLossNotification(Map<String, Object> extraInfo);

    /**
     * 竞价相关
     */
    void sendWinNotification(Map<String, Object> extraInfo);

    Map<String, Object> getMediaExtraInfo();

    interface InterstitialAdInteractionListener {

        void onAdShow();

        void onAdValidShow();

        /**
         * Unlike the banner and splash listeners, this listener also receives an error callback.
         */
        void onAdError();

        void onAdClose();

        void onAdClick();
    }
}
