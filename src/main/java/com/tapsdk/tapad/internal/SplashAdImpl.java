package com.tapsdk.tapad.internal;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.tapsdk.tapad.TapSplashAd;
import com.tapsdk.tapad.model.entities.AdInfo;

public class SplashAdImpl extends BaseAd implements TapSplashAd {

    public SplashAdImpl(AdInfo info) {
        super(info);
    }

    @Override
    public void destroyView() {
    }

    @Override
    public void setSplashInteractionListener(@NonNull AdInteractionListener listener) {
    }

    @Override
    public long getExpirationTimestamp() {
        return 0;
    }

    @Override
    public void show(@NonNull Activity activity) {
    }

    @Override
    public void show(@NonNull ViewGroup viewGroup) {
    }

    @Override
    public View getSplashView(@NonNull Activity activity) {
        return null;
    }
}
