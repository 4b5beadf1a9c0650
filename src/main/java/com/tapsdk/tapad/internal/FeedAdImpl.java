package com.tapsdk.tapad.internal;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tapsdk.tapad.ComplianceInfo;
import com.tapsdk.tapad.TapAppDownloadListener;
import com.tapsdk.tapad.TapFeedAd;
import com.tapsdk.tapad.feed.FeedOption;
import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.model.entities.ImageInfo;

import java.util.List;

public class FeedAdImpl extends BaseAd implements TapFeedAd {

    public FeedAdImpl(AdInfo info) {
        super(info);
    }

    @Override public void setVideoPlaySelfController(boolean isSelfController) { }
    @Override public void setDownloadListener(TapAppDownloadListener downloadListener) { }
    @Override public void setVideoAdListener(VideoAdListener listener) { }
    @Override public int getInteractionType() { return 0; }
    @Override public int getImageMode() { return 0; }
    @Override public float getScore() { return 0; }
    @NonNull @Override public String getTitle() { return ""; }
    @NonNull @Override public String getDescription() { return ""; }
    @Override public String getIconUrl() { return null; }
    @NonNull @Override public View getAdView() { return null; }
    @Override public List<ImageInfo> getImageInfoList() { return null; }
    @Override public void setVolumeVisible(boolean visible) { }
    @Override public void closeVideoVolume() { }
    @Override public void openVideoVolume() { }
    @Override public void startVideoPlay() { }
    @Override public void stopVideoPlay() { }
    @Override public void closeDownloadFloatingDialog() { }
    @NonNull @Override public String getApkSize() { return ""; }
    @Override public AdClickPassiveListener getAdClickPassiveListener() { return null; }
    @Override public void registerViewForInteraction(@NonNull ViewGroup container, List<View> clickViews, List<View> creativeViews, List<View> adLogoViews, List<View> closeViews, List<View> downloadGuideViews, @NonNull AdInteractionListener listener) { }
    @Override public void registerViewForInteraction(@Nullable Activity activity, @NonNull ViewGroup container, List<View> clickViews, List<View> creativeViews, List<View> adLogoViews, List<View> closeViews, List<View> downloadGuideViews, @NonNull AdInteractionListener listener) { }
    @Override public void render(FeedOption option) { }
    @Override public void render(@Nullable Activity activity, FeedOption option) { }
    @Override public ComplianceInfo getComplianceInfo() { return null; }
    @Override public void setExpressRenderListener(ExpressRenderListener listener) { }
}
