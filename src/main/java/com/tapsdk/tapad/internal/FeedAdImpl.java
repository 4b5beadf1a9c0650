/*
 * A feed ad that the media can either render as the SDK's own view or bind to views the media
 * built itself. render returns the cached BaseAd view, built with a description and, for video
 * ads, a surface, a video engine and a volume toggle. registerViewForInteraction wires the media's
 * click, creative, close and download-guide views to the listener and to BaseAd's click reporting.
 * The first show, from either path or a passive call, notifies both listeners and starts playback
 * unless the media controls it.
 */
package com.tapsdk.tapad.internal;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bykv.vk.component.ttvideo.TTVideoEngine;
import com.lorradex.player.VideoEngineHelper;
import com.tapsdk.tapad.BiddingInfo;
import com.tapsdk.tapad.ComplianceInfo;
import com.tapsdk.tapad.LocalSettings;
import com.tapsdk.tapad.SdkContext;
import com.tapsdk.tapad.TapAppDownloadListener;
import com.tapsdk.tapad.TapFeedAd;
import com.tapsdk.tapad.feed.FeedOption;
import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.model.entities.ImageInfo;

import java.util.List;

public class FeedAdImpl extends BaseAd implements TapFeedAd {

    /**
     * Must be set before render, which calls it without a null check. Elsewhere it is checked.
     */
    private ExpressRenderListener renderListener;
    private AdInteractionListener interactionListener;
    private VideoAdListener videoListener;
    /**
     * When true, the first show does not start the video; the media calls startVideoPlay itself.
     */
    private boolean selfController;
    /**
     * Exists only for video ads; it is null otherwise, which setVolumeVisible checks.
     */
    private TextView volume;
    /**
     * Created in buildView only when the ad has a video URL. Each method that uses it checks for
     * null first.
     */
    private TTVideoEngine engine;
    /**
     * Makes onVideoPrepared fire only on the first successful play, while onVideoStart fires on
     * every one.
     */
    private boolean prepared;

    public FeedAdImpl(AdInfo info) {
        super(info, BiddingInfo.FeedAd);
    }

    @Override public void setVideoPlaySelfController(boolean isSelfController) { selfController = isSelfController; }
    /**
     * The download listener is stored on the shared Conversion, so it hears downloads started from
     * any click path.
     */
    @Override public void setDownloadListener(TapAppDownloadListener downloadListener) { conversion.listener = downloadListener; }
    @Override public void setVideoAdListener(VideoAdListener listener) { videoListener = listener; }
    @Override public void setExpressRenderListener(ExpressRenderListener listener) { renderListener = listener; }
    @Override public int getInteractionType() { return info.interactionType; }
    @Override public int getImageMode() { return info.imageMode; }
    @Override public float getScore() { return info.score; }
    @NonNull @Override public String getTitle() { return info.title == null ? "" : info.title; }
    @NonNull @Override public String getDescription() { return info.description == null ? "" : info.description; }
    @Override public String getIconUrl() { return info.iconUrl; }
    @Override public List<ImageInfo> getImageInfoList() { return info.imageInfoList; }
    @NonNull @Override public String getApkSize() { return info.apkSize == null ? "" : info.apkSize; }
    @Override public ComplianceInfo getComplianceInfo() { return info.complianceInfo; }
    @Override public void closeDownloadFloatingDialog() { conversion.closeDialog(); }

    @NonNull
    @Override
    public View getAdView() {
        // Uses the SDK context. Once the view exists, an activity later given to render is
        // ignored, because view(...) returns the cached frame.
        return view(SdkContext.get());
    }

    /**
     * Built once; a video ad adds its surface, an engine and a volume control set from the setting.
     */
    @Override
    protected FrameLayout buildView(Context context) {
        // Children added below sit above the base image, title and close control, except the
        // surface, which is inserted at the bottom.
        FrameLayout view = super.buildView(context);
        TextView description = new TextView(context);
        description.setText(getDescription());
        view.addView(description, new FrameLayout.LayoutParams(-1, -2, Gravity.CENTER));
        if (info.videoUrl != null) {
            // Inserted at index 0, under every base child, which shifts the base children up by
            // one.
            view.addView(new SurfaceView(context), 0, new FrameLayout.LayoutParams(-1, -1));
            engine = VideoEngineHelper.createEngine(context);
            engine.setDirectURL(info.videoUrl);
            // A stored value of "0" means muted, and a missing setting defaults to "0", so video
            // starts muted unless the setting holds another value.
            engine.setIsMute("0".equals(new LocalSettings(context).get("settings_volume_state", "0")));
            volume = new TextView(context);
            volume.setText(engine.muted ? "Sound off" : "Sound on");
            // Toggles from the engine's current state, so the label and the listener follow each
            // tap.
            volume.setOnClickListener(v -> {
                if (engine.muted) {
                    openVideoVolume();
                } else {
                    closeVideoVolume();
                }
            });
            view.addView(volume, new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.END));
        }
        return view;
    }

    @Override
    public void render(FeedOption option) {
        // With no activity, the view is built with the SDK context.
        render(null, option);
    }

    @Override
    public void render(@Nullable Activity activity, FeedOption option) {
        // Fails if the ad is disposed or has neither a video nor at least one image. For example,
        // an ad with no video and an empty image list fails with code -1 and "ad has no material".
        if (disposed || (info.videoUrl == null && (info.imageInfoList == null || info.imageInfoList.isEmpty()))) {
            // Passes the cached view, which is null if nothing has built it yet.
            renderListener.onRenderFail(view, this, -1, disposed ? "ad is disposed" : "ad has no material");
        } else {
            // Building the view does not report a show; that waits until the view is attached to a
            // window.
            renderListener.onRenderSuccess(view(activity != null ? activity : SdkContext.get()));
        }
    }

    @Override
    public void registerViewForInteraction(@NonNull ViewGroup container, List<View> clickViews, List<View> creativeViews, List<View> adLogoViews, List<View> closeViews, List<View> downloadGuideViews, @NonNull AdInteractionListener listener) {
        registerViewForInteraction(null, container, clickViews, creativeViews, adLogoViews, closeViews, downloadGuideViews, listener);
    }

    @Override
    public void registerViewForInteraction(@Nullable Activity activity, @NonNull ViewGroup container, List<View> clickViews, List<View> creativeViews, List<View> adLogoViews, List<View> closeViews, List<View> downloadGuideViews, @NonNull AdInteractionListener listener) {
        // Kept so onShown can reach it; a later call replaces it.
        interactionListener = listener;
        // The media callback runs before reportClick, so the media hears the click before the
        // conversion begins.
        onClick(clickViews, v -> {
            listener.onAdClicked(v, this);
            reportClick(v);
        });
        onClick(creativeViews, v -> {
            listener.onAdCreativeClick(v, this);
            reportClick(v);
        });
        // A close view just empties the container. It does not call onClosed, so the render
        // listener hears no close.
        onClick(closeViews, v -> container.removeAllViews());
        // Download-guide views start the conversion directly, with no click callbacks or click
        // monitors.
        onClick(downloadGuideViews, v -> conversion.start(v.getContext()));
        // The show is reported when the container is, or later becomes, attached to a window. The
        // shown flag keeps it to once even if the rendered view is shown too.
        showWhenAttached(container);
    }

    /**
     * Null lists are skipped, so callers may pass null for any kind of view they do not use.
     */
    private static void onClick(List<View> views, View.OnClickListener listener) {
        if (views != null) {
            for (View view : views) {
                view.setOnClickListener(listener);
            }
        }
    }

    @Override
    public AdClickPassiveListener getAdClickPassiveListener() {
        return new AdClickPassiveListener() {
            @Override
            public void adPassiveShow() {
                // Lets media that draw the ad themselves report the show; it counts only if no
                // show was reported before.
                reportShow();
            }

            @Override
            public void adCreativePassiveClick() {
                // A new view stands in as the click target. It is not the ad view, so the render
                // listener's click does not fire, but the click monitors and the conversion still
                // run.
                reportClick(new View(SdkContext.get()));
            }
        };
    }

    @Override
    protected void onShown() {
        if (renderListener != null) {
            renderListener.onAdShow(view);
            renderListener.onAdValidShow(view);
        }
        if (interactionListener != null) {
            interactionListener.onAdShow(this);
            interactionListener.onAdValidView(this);
            interactionListener.onDistinctAdShow(this);
        }
        // Playback starts on the first show unless the media chose to control it.
        if (!selfController) {
            startVideoPlay();
        }
    }

    @Override
    protected void onClicked(View clicked) {
        // Only a click on the SDK-built view counts as a render click; clicks on the media's own
        // views go through the interaction listener.
        if (renderListener != null && clicked == view) {
            renderListener.onAdClicked(view);
        }
    }

    @Override
    protected void onClosed(View closed) {
        // closed is the whole frame, because the base close control passes it.
        detach(closed);
        if (renderListener != null) {
            renderListener.onAdClosed(closed);
        }
    }

    @Override
    public void startVideoPlay() {
        // Ads without a video have no engine, so nothing happens for them.
        if (engine == null) {
            return;
        }
        try {
            // If play throws a RuntimeException, onVideoError is called and the prepared and start
            // callbacks are skipped.
            engine.play();
        } catch (RuntimeException e) {
            if (videoListener != null) {
                videoListener.onVideoError(this, -1, e.getMessage());
            }
            return;
        }
        if (videoListener != null && !prepared) {
            videoListener.onVideoPrepared(this);
        }
        prepared = true;
        if (videoListener != null) {
            videoListener.onVideoStart(this);
        }
    }

    @Override
    public void stopVideoPlay() {
        // Pauses only when the engine is playing, so onVideoPause is never reported for a video
        // that was not running.
        if (engine != null && engine.playing) {
            engine.pause();
            if (videoListener != null) {
                videoListener.onVideoPause(this);
            }
        }
    }

    @Override
    public void closeVideoVolume() {
        setMute(true);
    }

    @Override
    public void openVideoVolume() {
        setMute(false);
    }

    private void setMute(boolean mute) {
        // Does nothing for ads without a video. volume is set whenever engine is, so the label
        // update below always has a view.
        if (engine == null) {
            return;
        }
        engine.setIsMute(mute);
        volume.setText(mute ? "Sound off" : "Sound on");
        if (videoListener != null && mute) {
            videoListener.onVideoVolumeClose(this);
        } else if (videoListener != null) {
            videoListener.onVideoVolumeOpen(this);
        }
    }

    @Override
    public void setVolumeVisible(boolean visible) {
        if (volume != null) {
            volume.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        // A video ad frees its engine here; the view itself stays where it is.
        if (engine != null) {
            engine.release();
        }
    }
}
