/*
 * Declares what a reward video ad gives the media: its bid price and a map of extra information.
 */
package com.tapsdk.tapad;

import java.util.Map;

public interface TapRewardVideoAd {

    long getPrice();

    Map<String, Object> getMediaExtraInfo();
}
