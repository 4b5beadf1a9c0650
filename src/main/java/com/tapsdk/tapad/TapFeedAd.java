/*
 * A loaded feed ad. It exposes its content (title, description, icon, images, score), video
 * playback and volume controls, a download listener and bidding notices. Views are wired to the ad
 * either through registerViewForInteraction or through render with ExpressRenderListener.
 */
package com.tapsdk.tapad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tapsdk.tapad.feed.FeedOption;
import com.tapsdk.tapad.model.entities.ImageInfo;

import java.util.List;
import java.util.Map;

public interface TapFeedAd {

    /**
     * 设置是否自行控制视频播放
     */
    void setVideoPlaySelfController(boolean isSelfController);


    /**
     * 设置下载回调
     */
    void setDownloadListener(TapAppDownloadListener downloadListener);


    /**
     * 视频广告的监听
     */
    void setVideoAdListener(VideoAdListener listener);


    /**
     * 获取互动类型
     */
    int getInteractionType();

    /**
     * 获取图片类型
     */
    int getImageMode();

    /**
     * 获取广告评分
     */
    float getScore();
    /**
     * 获取标题
     */
    @NonNull
    String getTitle();

    /**
     * 获取描述
     */
    @NonNull
    String getDescription();

    /**
     * 获取icon图标
     */
    String getIconUrl();

    /**
     * 获取信息流的原布局
     */
    @NonNull
    View getAdView();

    /**
     * 获取物料
     */
    List<ImageInfo> getImageInfoList();

    /**
     * 获取是否有效
     */
    boolean isValid();

    /**
     * 显示视频广告的音量按钮
     */
    void setVolumeVisible(boolean visible);

    /**
     * 关闭视频广告的音量
     */
    void closeVideoVolume();

    /**
     * 开启视频广告的音量
     */
    void openVideoVolume();

    /**
     * 开始播放视频广告
     */
    void startVideoPlay();

    /**
     * 停止播放视频广告
     */
    void stopVideoPlay();


    /**
     * 关闭下载浮层
     */
    void closeDownloadFloatingDialog();

    /**
     * 获取apk文件大小
     */
    @NonNull
    String getApkSize();

    /**
     * 释放资源
     */
    void dispose();

    /**
     * 竞价相关
     */
    void sendWinNotification(Map<String, Object> extraInfo);

    /**
     * 竞价相关
     */
    void sendLossNotification(Map<String, Object> extraInfo);

    /**
     * 竞价相关
     */
    Map<String, Object> getMediaExtraInfo();

    /**
     * Price as a long, used with the win and loss notices above.
     */
    long getPrice();

    /**
     * Unlike the listeners the caller sets, this one is obtained from the ad. The caller invokes
     * adPassiveShow and adCreativePassiveClick on it.
     */
    AdClickPassiveListener getAdClickPassiveListener();

    /**
     * Deprecated overload without an Activity parameter; the overload below takes an optional
     * Activity.
     */
    @Deprecated
    void registerViewForInteraction(@NonNull ViewGroup container,
                                    List<View> clickViews,
                                    List<View> creativeViews,
                                    List<View> adLogoViews,
                                    List<View> closeViews,
                                    List<View> downloadGuideViews,
                                    @NonNull AdInteractionListener listener);

    /**
     * Each list groups views by role: click, creative, ad logo, close and download guide.
     * container and listener must be non-null, and activity may be null.
     */
    void registerViewForInteraction(@Nullable Activity activity,
                                    @NonNull ViewGroup container,
                                    List<View> clickViews,
                                    List<View> creativeViews,
                                    List<View> adLogoViews,
                                    List<View> closeViews,
                                    List<View> downloadGuideViews,
                                    @NonNull AdInteractionListener listener);

    /**
     * The two render overloads differ only in the optional Activity. Render results go to the
     * listener set through setExpressRenderListener.
     */
    void render(FeedOption option);

    void render(final @Nullable Activity activity, final FeedOption option);

    /**
     * Receives click and show events for views registered through registerViewForInteraction. Each
     * callback carries the ad it concerns.
     */
    interface AdInteractionListener {

        void onAdClicked(View view, TapFeedAd ad);

        void onAdCreativeClick(View view, TapFeedAd ad);

        void onAdShow(TapFeedAd ad);

        void onAdValidView(TapFeedAd ad);

        void onDistinctAdShow(TapFeedAd ad);
    }

    interface VideoAdListener {

        void onVideoVolumeOpen(TapFeedAd ad);

        void onVideoVolumeClose(TapFeedAd ad);

        void onVideoStart(TapFeedAd ad);

        void onVideoPause(TapFeedAd ad);

        /**
         * Video errors carry an int code and a message.
         */
        void onVideoError(TapFeedAd ad, int errorCode, String errorMsg);

        void onVideoPrepared(TapFeedAd ad);
    }

    /**
     * Callbacks receive the rendered View rather than the ad. The only exception is onRenderFail,
     * which also gets the ad, an error code and a message.
     */
    interface ExpressRenderListener {

        void onRenderSuccess(View view);

        void onRenderFail(View view, TapFeedAd ad, int errorCode, String errorMsg);

        void onAdShow(View view);

        void onAdClicked(View view);

        void onAdClosed(View view);

        void onAdValidShow(View view);
    }

    interface AdClickPassiveListener {
        void adPassiveShow();

        void adCreativePassiveClick();
    }

    ComplianceInfo getComplianceInfo();

    void setExpressRenderListener(ExpressRenderListener listener);
}
