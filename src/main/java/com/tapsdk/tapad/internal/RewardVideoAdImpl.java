/*
 * A reward video ad that adds nothing to BaseAd: its price and media extra info come from there,
 * with the reward video bidding type.
 */
package com.tapsdk.tapad.internal;

import com.tapsdk.tapad.BiddingInfo;
import com.tapsdk.tapad.TapRewardVideoAd;
import com.tapsdk.tapad.model.entities.AdInfo;

public class RewardVideoAdImpl extends BaseAd implements TapRewardVideoAd {

    public RewardVideoAdImpl(AdInfo info) {
        super(info, BiddingInfo.RewardVideoAd);
    }
}
