package com.tapsdk.tapad.internal;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.tapsdk.tapad.TapInterstitialAd;
import com.tapsdk.tapad.model.entities.AdInfo;

public class InterstitialAdImpl extends BaseAd implements TapInterstitialAd {

    public InterstitialAdImpl(AdInfo info) {
        super(info);
    }

    @Override
    public void show(@NonNull Activity activity) {
    }

    @Override
    public void setInteractionListener(@NonNull InterstitialAdInteractionListener listener) {
    }
}
