/*
 * An interstitial ad that shows in a stub activity it launches. show puts the ad in
 * BaseStubActivity's static pending slot and starts the landscape or default stub to match the
 * caller's orientation. The stub then calls showIn to set the ad view as its content. Show, click
 * and close events go to the listener, which must be set before show because it is used without
 * checks. Closing, or a failed image load, finishes the stub.
 */
package com.tapsdk.tapad.internal;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

import androidx.annotation.NonNull;

import com.tapsdk.tapad.BiddingInfo;
import com.tapsdk.tapad.TapInterstitialAd;
import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.stub.activity.BaseStubActivity;
import com.tapsdk.tapad.stub.activity.Stub_Landscape_Activity;

/**
 * Shown in a stub activity of its own, in the showing activity's orientation.
 */
public class InterstitialAdImpl extends BaseAd implements TapInterstitialAd {

    private InterstitialAdInteractionListener listener;
    private Activity stub;

    public InterstitialAdImpl(AdInfo info) {
        super(info, BiddingInfo.InterstitialAd);
    }

    @Override
    public void setInteractionListener(@NonNull InterstitialAdInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void show(@NonNull Activity activity) {
        // An invalid ad, which here means a disposed one, reports onAdError and starts no
        // activity.
        if (!isValid()) {
            listener.onAdError();
            return;
        }
        boolean landscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Set before startActivity because the stub reads and clears it in onCreate. A second show
        // before then replaces it.
        BaseStubActivity.pending = this;
        activity.startActivity(new Intent(activity, landscape ? Stub_Landscape_Activity.class : BaseStubActivity.class));
    }

    public void showIn(Activity stub) {
        this.stub = stub;
        // Calls buildView directly rather than the cached view(...), so each stub gets a new view
        // built on its own activity. That activity context also lets a click show the download
        // dialog.
        stub.setContentView(buildView(stub));
    }

    @Override
    protected void onShown() {
        listener.onAdShow();
        listener.onAdValidShow();
    }

    @Override
    protected void onClicked(View view) {
        listener.onAdClick();
    }

    @Override
    protected void onClosed(View view) {
        // The stub closes before the media hears about the close.
        stub.finish();
        listener.onAdClose();
    }

    @Override
    protected void onImageFailed() {
        // If the image fails to load, the interstitial does not stay on the placeholder; it closes
        // and reports an error.
        stub.finish();
        listener.onAdError();
    }
}
