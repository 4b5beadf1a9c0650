package com.tapsdk.tapad;

/**
 * Ad formats; each constant's name is sent as ad_type.
 */
public enum BiddingInfo {
    BannerAd,
    SplashAd,
    FeedAd,
    InterstitialAd,
    RewardVideoAd
}
