/*
 * A splash ad that shows the cached BaseAd view full screen, in an activity or a given container,
 * and turns the base close control into a skip button. On the first show it starts a
 * once-per-second tick on the main handler. The tick writes the remaining seconds onto that
 * control and calls onAdTimeOver when they run out. Skipping, destroyView or dispose removes the
 * pending tick. The listener must be set before showing, since every callback uses it without a
 * check.
 */
package com.tapsdk.tapad.internal;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tapsdk.tapad.BiddingInfo;
import com.tapsdk.tapad.ResultCallbackAdapter;
import com.tapsdk.tapad.TapSplashAd;
import com.tapsdk.tapad.model.entities.AdInfo;

/**
 * Full-screen ad whose skip control counts down the ad's duration in seconds once shown.
 */
public class SplashAdImpl extends BaseAd implements TapSplashAd {

    private AdInteractionListener listener;
    /**
     * Counts down from info.duration; each tick shows the current value and then lowers it by one.
     */
    private int secondsLeft;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // With duration 3, the control reads Skip 3, Skip 2 and Skip 1 a second apart. A
            // second after that the time-over callback runs and no further tick is posted.
            // Duration 0 ends at once.
            if (secondsLeft == 0) {
                listener.onAdTimeOver();
                return;
            }
            ((TextView) view.getChildAt(2)).setText("Skip " + secondsLeft--);
            // Reposts itself on the main handler; only removeCallbacks(tick) stops it.
            ResultCallbackAdapter.MAIN.postDelayed(this, 1000);
        }
    };

    public SplashAdImpl(AdInfo info) {
        super(info, BiddingInfo.SplashAd);
    }

    @Override
    public void setSplashInteractionListener(@NonNull AdInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public long getExpirationTimestamp() {
        return info.expireTime;
    }

    @Override
    public boolean isValid() {
        // The ad also becomes invalid once the wall clock reaches expireTime, which is compared in
        // the milliseconds that currentTimeMillis returns.
        return super.isValid() && System.currentTimeMillis() < info.expireTime;
    }

    @Override
    public void show(@NonNull Activity activity) {
        // The ad fills the activity's content, and the countdown starts when the view attaches.
        activity.addContentView(getSplashView(activity), new FrameLayout.LayoutParams(-1, -1));
    }

    @Override
    public void show(@NonNull ViewGroup viewGroup) {
        // The view is cached, so showing it in a second container needs destroyView first to
        // detach it from the first.
        viewGroup.addView(view(viewGroup.getContext()), new FrameLayout.LayoutParams(-1, -1));
    }

    @Override
    public View getSplashView(@NonNull Activity activity) {
        return view(activity);
    }

    @Override
    protected FrameLayout buildView(Context context) {
        FrameLayout built = super.buildView(context);
        ((TextView) built.getChildAt(2)).setText("Skip");
        return built;
    }

    @Override
    public void destroyView() {
        // Removes the pending tick before detaching, so no countdown text or time-over callback
        // follows.
        ResultCallbackAdapter.MAIN.removeCallbacks(tick);
        detach(view);
    }

    @Override
    public void dispose() {
        super.dispose();
        // Stops the countdown but leaves the view attached.
        ResultCallbackAdapter.MAIN.removeCallbacks(tick);
    }

    @Override
    protected void onShown() {
        listener.onAdShow();
        listener.onAdValidShow();
        // Starts from the ad's duration, and runs tick at once to draw the first value.
        secondsLeft = info.duration;
        tick.run();
    }

    @Override
    protected void onClicked(View view) {
        listener.onAdClick();
    }

    /**
     * The skip control: the countdown stops and the view goes.
     */
    @Override
    protected void onClosed(View view) {
        destroyView();
        listener.onAdSkip();
    }
}
