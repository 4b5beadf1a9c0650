/*
 * Each load builds its request body on a worker thread from the config, the request, the OAID and
 * the shared installed list, then posts it. The answer hops to the main thread through
 * ResultCallbackAdapter and then passes through deliver. paused, disposed and held have no locks,
 * so pause, resume, dispose and every delivery must stay on the main thread. Ads from successful
 * loads are kept for loss notices.
 */
package com.tapsdk.tapad;

import android.content.Context;

import androidx.annotation.NonNull;

import com.tapsdk.tapad.internal.BannerAdImpl;
import com.tapsdk.tapad.internal.CommonListener;
import com.tapsdk.tapad.internal.FeedAdImpl;
import com.tapsdk.tapad.internal.InterstitialAdImpl;
import com.tapsdk.tapad.internal.RewardVideoAdImpl;
import com.tapsdk.tapad.internal.SplashAdImpl;
import com.tapsdk.tapad.model.entities.AdInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Loads ads from the service's ad endpoint. Listeners hear on the main thread; while paused their
 * results wait for resume, and after dispose none arrive.
 */
public class NativeAdLoader implements TapAdNative {

    /**
     * Local error codes are negative. A non-zero code from the service reaches the listener
     * unchanged, and 0 means success.
     */
    public static final int ERROR_NETWORK = -1;
    public static final int ERROR_NO_AD = -2;
    public static final int ERROR_NO_SPACE_ID = -3;

    private interface Receiver<T> {
        void receive(T data);
    }

    private final Context context;
    private final TapAdConfig config;
    /**
     * Every ad this loader has handed out; sendLossNotification reports to all of them, and no
     * entry is ever removed.
     */
    private final List<AdInfo> loaded = new CopyOnWriteArrayList<>();
    /**
     * Results queued while paused, in arrival order, for resume to replay.
     */
    private final List<Runnable> held = new ArrayList<>();
    private boolean paused;
    private boolean disposed;

    public NativeAdLoader(Context context, TapAdConfig config) {
        this.context = context;
        this.config = config;
    }

    @Override
    public void loadBannerAd(@NonNull AdRequest request, @NonNull BannerAdListener listener) {
        // Banner, splash and interstitial loads keep only the first ad; load has already ensured
        // the list is not empty.
        load(request, BiddingInfo.BannerAd, listener, ads -> listener.onBannerAdLoad(new BannerAdImpl(ads.get(0))));
    }

    @Override
    public void loadSplashAd(@NonNull AdRequest request, @NonNull SplashAdListener listener) {
        load(request, BiddingInfo.SplashAd, listener, ads -> listener.onSplashAdLoad(new SplashAdImpl(ads.get(0))));
    }

    @Override
    public void loadFeedAd(@NonNull AdRequest request, @NonNull FeedAdListener listener) {
        load(request, BiddingInfo.FeedAd, listener, ads -> {
            List<TapFeedAd> feedAds = new ArrayList<>();
            for (AdInfo info : ads) {
                feedAds.add(new FeedAdImpl(info));
            }
            listener.onFeedAdLoad(feedAds);
        });
    }

    @Override
    public void loadInterstitialAd(@NonNull AdRequest request, @NonNull InterstitialAdListener listener) {
        load(request, BiddingInfo.InterstitialAd, listener, ads -> listener.onInterstitialAdLoad(new InterstitialAdImpl(ads.get(0))));
    }

    /**
     * onRewardVideoCached follows once the ad's video is downloaded into the cache.
     */
    @Override
    public void loadRewardVideoAd(@NonNull AdRequest request, @NonNull RewardVideoAdListener listener) {
        load(request, BiddingInfo.RewardVideoAd, listener, ads -> {
            final RewardVideoAdImpl ad = new RewardVideoAdImpl(ads.get(0));
            listener.onRewardVideoAdLoad(ad);
            // The cache file is named by trackId, so the same ad always downloads to the same file
            // and overwrites it.
            final File file = new File(context.getCacheDir(), "tapad/video_" + ad.info.trackId);
            // A failed download reaches listener.onError with ERROR_NETWORK even though
            // onRewardVideoAdLoad has already fired; the cached callback is also held while paused
            // and dropped after dispose.
            new AsyncResult(() -> {
                ApiClient.download(ad.info.videoUrl, file, null);
                return file;
            }).subscribe(toListener(listener, data -> listener.onRewardVideoCached(ad)));
        });
    }

    private void load(AdRequest request, BiddingInfo type, CommonListener listener, Receiver<List<AdInfo>> receiver) {
        // A missing space id fails at once without a request; this delivery runs on the caller's
        // thread, not through the main-thread handler.
        if (request.spaceId == 0) {
            deliver(() -> listener.onError(ERROR_NO_SPACE_ID, "space id is missing"));
            return;
        }
        // The body is built when the task runs, so the OAID and the installed list are read then,
        // not when load is called.
        new AsyncResult(() -> {
            JSONObject body = new JSONObject()
                    .put("media_id", config.mMediaId)
                    .put("space_id", request.spaceId)
                    .put("ad_type", type.name())
                    .put("oaid", OaidManager.OaidHolder.manager.getOaid())
                    .put("installed", new JSONArray(ConfigStore.Holder.instance.installed));
            return ApiClient.post("/ad", body, AdResponse.class);
        }).subscribe(toListener(listener, (AdResponse response) -> {
            // A non-zero service code goes to the listener before the ad list is looked at.
            if (response.code != 0) {
                listener.onError(response.code, response.msg);
            } else if (response.ads == null || response.ads.isEmpty()) {
                listener.onError(ERROR_NO_AD, "no ad");
            } else {
                // The ads are recorded before the receiver runs, so a loss notice sent from inside
                // the load callback already includes them.
                loaded.addAll(response.ads);
                receiver.receive(response.ads);
            }
        }));
    }

    /**
     * Both outcomes go through ResultCallbackAdapter to the main thread and then through deliver.
     * The cast to T is unchecked: the task's result must match the receiver's type, or receive
     * throws ClassCastException on the main thread.
     */
    private <T> ResultCallbackAdapter toListener(CommonListener listener, Receiver<T> receiver) {
        return new ResultCallbackAdapter(new AsyncResult.ResultCallback() {
            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(Object data) {
                deliver(() -> receiver.receive((T) data));
            }

            @Override
            public void onError(Exception e) {
                // String.valueOf turns a missing message into the text null.
                deliver(() -> listener.onError(ERROR_NETWORK, String.valueOf(e.getMessage())));
            }
        });
    }

    /**
     * Runs on the main thread: drops the result after dispose, holds it while paused.
     */
    private void deliver(Runnable result) {
        // This is checked before paused, so a disposed loader neither runs nor keeps results.
        if (disposed) {
            return;
        }
        if (paused) {
            held.add(result);
        } else {
            result.run();
        }
    }

    @Override
    public void dispose() {
        disposed = true;
        // Results still waiting from a pause are dropped, and nothing ever resets disposed.
        held.clear();
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void pause() {
        paused = true;
    }

    @Override
    public void resume() {
        paused = false;
        // held is copied and cleared first because each replay goes back through deliver. A
        // listener that pauses again sends later results back into the queue, and one that
        // disposes drops the rest.
        List<Runnable> results = new ArrayList<>(held);
        held.clear();
        for (Runnable result : results) {
            deliver(result);
        }
    }

    @Override
    public int canSwitchPassiveConnection() {
        // Stays 0 until a fetched config sets this switch to an Integer.
        return (Integer) SdkSwitches.get("can_switch_passive_connection", Integer.class, 0);
    }

    @Override
    public void reportBiddingResult(BiddingInfo bidInfo, boolean isWin, AdInfo adInfo, Map<String, Object> extraInfo) {
        // extraInfo fills the URL placeholders, and the notices go out without headers.
        MonitorUrlReporter.report(isWin ? adInfo.winNoticeUrls : adInfo.lossNoticeUrls, extraInfo, null);
    }

    @Override
    public void sendLossNotification(String winnerPrice, Map<String, Object> extraInfo) {
        // The map is copied so the caller's map is not changed. winner_price is added as a macro,
        // so price={winner_price} with winnerPrice 12.5 becomes price=12.5.
        Map<String, Object> macros = extraInfo == null ? new HashMap<>() : new HashMap<>(extraInfo);
        macros.put("winner_price", winnerPrice);
        for (AdInfo info : loaded) {
            MonitorUrlReporter.report(info.lossNoticeUrls, macros, null);
        }
    }
}
