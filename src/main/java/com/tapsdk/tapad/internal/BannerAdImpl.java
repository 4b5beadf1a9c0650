/*
 * A banner ad that builds the shared BaseAd view once, then either places it at the bottom centre
 * of an activity's content or hands it to the caller. Show and click events from BaseAd go to the
 * media's banner listener, which may be unset, so every callback checks for null. Closing or
 * disposing detaches the view from its parent.
 */
package com.tapsdk.tapad.internal;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.tapsdk.tapad.BiddingInfo;
import com.tapsdk.tapad.SdkContext;
import com.tapsdk.tapad.TapBannerAd;
import com.tapsdk.tapad.model.entities.AdInfo;

public class BannerAdImpl extends BaseAd implements TapBannerAd {

    private BannerInteractionListener listener;

    public BannerAdImpl(AdInfo info) {
        super(info, BiddingInfo.BannerAd);
    }

    @Override
    public void setBannerInteractionListener(BannerInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void show(@NonNull Activity activity, int width, int height) {
        // Detaching first lets a second show move the cached view rather than add it again. A view
        // can have only one parent, and adding it again would throw.
        detach(view(activity));
        activity.addContentView(view, new FrameLayout.LayoutParams(width, height, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    @NonNull
    @Override
    public View getBannerView() {
        // Built with the SDK context if no show has built it yet; the view is cached, so show and
        // this getter return the same instance.
        return view(SdkContext.get());
    }

    @Override
    public void dispose() {
        super.dispose();
        // Dispose also takes the view off screen, besides marking the ad invalid.
        detach(view);
        listener = null;
    }

    @Override
    protected void onShown() {
        if (listener != null) {
            listener.onAdShow();
            listener.onAdValidShow();
        }
    }

    @Override
    protected void onClicked(View view) {
        if (listener != null) {
            listener.onAdClick();
        }
    }

    @Override
    protected void onClosed(View view) {
        detach(view);
        if (listener != null) {
            listener.onAdClose();
        }
    }
}
