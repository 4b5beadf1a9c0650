package com.tapsdk.tapad;

/**
 * The ad types, as bidding and events name them.
 */
public enum BiddingInfo {
    BannerAd,
    SplashAd,
    FeedAd,
    InterstitialAd,
    RewardVideoAd
}
