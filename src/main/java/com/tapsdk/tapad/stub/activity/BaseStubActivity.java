/*
 * An activity that hosts an interstitial. It takes the ad left in the static pending field, hands
 * itself to the ad to show the ad's view, and clears the field so the ad is not shown twice. With
 * nothing pending, it finishes at once.
 */
package com.tapsdk.tapad.stub.activity;

import android.app.Activity;
import android.os.Bundle;

import com.tapsdk.tapad.ActivityHelper;
import com.tapsdk.tapad.internal.InterstitialAdImpl;

public class BaseStubActivity extends Activity {

    /**
     * Set by InterstitialAdImpl.show just before it starts this activity, and cleared here once
     * used.
     */
    public static InterstitialAdImpl pending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reported to ActivityHelper before the pending check, so even an activity that finishes
        // at once is seen there.
        ActivityHelper.INSTANCE.onActivityCreated(this);
        if (pending == null) {
            finish();
            return;
        }
        pending.showIn(this);
        pending = null;
    }
}
