/*
 * Loads ads for one context. There is one load method per format, and each reports through its own
 * listener type extending CommonListener. Lifecycle calls (pause, resume, dispose) and bidding
 * reports sit alongside. TapAdManager.createAdNative returns a NativeAdLoader as the
 * implementation.
 */
package com.tapsdk.tapad;

import android.content.Context;

import androidx.annotation.NonNull;

import com.tapsdk.tapad.internal.CommonListener;
import com.tapsdk.tapad.model.entities.AdInfo;

import java.util.List;
import java.util.Map;

public interface TapAdNative {

    void loadBannerAd(@NonNull AdRequest request,
                      @NonNull BannerAdListener listener);

    void loadSplashAd(@NonNull AdRequest request,
                      @NonNull SplashAdListener listener);

    void loadFeedAd(@NonNull AdRequest request,
                    @NonNull FeedAdListener listener);

    void loadInterstitialAd(@NonNull AdRequest request,
                            @NonNull InterstitialAdListener listener);

    void loadRewardVideoAd(@NonNull AdRequest request,
                           @NonNull RewardVideoAdListener listener);

    /**
     * 释放 资源
     */
    void dispose();

    /**
     * 获取上下文
     */
    Context getContext();

    void pause();

    void resume();

    int canSwitchPassiveConnection();

    /**
     * Reports a bid outcome: isWin tells won from lost, adInfo is the ad concerned, and extraInfo
     * carries extra key-value data.
     */
    void reportBiddingResult(BiddingInfo bidInfo, boolean isWin, AdInfo adInfo, Map<String, Object> extraInfo);

    /**
     * The winning price is passed as a String, not as a number.
     */
    void sendLossNotification(String winnerPrice, Map<String, Object> extraInfo);

    /**
     * Each listener adds one success method carrying the loaded ad to the shared CommonListener
     * callbacks.
     */
    interface BannerAdListener extends CommonListener {
        void onBannerAdLoad(TapBannerAd ad);
    }

    interface SplashAdListener extends CommonListener {
        void onSplashAdLoad(TapSplashAd ad);
    }

    interface FeedAdListener extends CommonListener {
        /**
         * Feed loads deliver a list of ads, where the other formats deliver a single ad.
         */
        void onFeedAdLoad(List<TapFeedAd> ads);
    }

    interface InterstitialAdListener extends CommonListener {
        void onInterstitialAdLoad(TapInterstitialAd ad);
    }

    /**
     * Reward video has two success callbacks, one for the load and one once the ad is cached.
     */
    interface RewardVideoAdListener extends CommonListener {
        void onRewardVideoAdLoad(TapRewardVideoAd ad);

        void onRewardVideoCached(TapRewardVideoAd ad);
    }

    interface NativeFeedAdListener extends CommonListener {
        void onNativeFeedAdLoad(List<TapFeedAd> ads);
    }
}
