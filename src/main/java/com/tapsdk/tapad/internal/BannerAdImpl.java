package com.tapsdk.tapad.internal;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

import com.tapsdk.tapad.TapBannerAd;
import com.tapsdk.tapad.model.entities.AdInfo;

public class BannerAdImpl extends BaseAd implements TapBannerAd {

    private BannerInteractionListener listener;
    private View view;

    public BannerAdImpl(AdInfo info) {
        super(info);
    }

    @Override
    public void setBannerInteractionListener(BannerInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void show(@NonNull Activity activity, int width, int height) {
    }

    @NonNull
    @Override
    public View getBannerView() {
        return view;
    }
}
