package com.tapsdk.tapad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.*;

import android.content.pm.*;
import android.os.*;
import java.io.*;
import java.nio.charset.*;
import java.nio.file.*;
import java.util.*;
import java.util.function.*;
import org.json.*;
import org.robolectric.*;
import standin.*;

/**
 * Starts the ad service stand-in with the test inventory and points the SDK at it.
 */
final class TestService {

    /**
     * Keeps what each load's listener hears: the ads, "cached", or "code message".
     */
    static final class Recorder implements TapAdNative.BannerAdListener, TapAdNative.SplashAdListener,
            TapAdNative.FeedAdListener, TapAdNative.InterstitialAdListener, TapAdNative.RewardVideoAdListener {
        final List<Object> got = new ArrayList<>();

        @Override
        public void onError(int code, String message) {
            got.add(code + " " + message);
        }

        @Override
        public void onBannerAdLoad(TapBannerAd ad) {
            got.add(ad);
        }

        @Override
        public void onSplashAdLoad(TapSplashAd ad) {
            got.add(ad);
        }

        @Override
        public void onFeedAdLoad(List<TapFeedAd> ads) {
            got.add(ads);
        }

        @Override
        public void onInterstitialAdLoad(TapInterstitialAd ad) {
            got.add(ad);
        }

        @Override
        public void onRewardVideoAdLoad(TapRewardVideoAd ad) {
            got.add(ad);
        }

        @Override
        public void onRewardVideoCached(TapRewardVideoAd ad) {
            got.add("cached");
        }
    }

    /**
     * Initialises the SDK with the developer OAID "oaid-1" against a started stand-in.
     */
    static AdService init() throws Exception {
        AdService service = start();
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.installed";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        TapAdSdk.init(RuntimeEnvironment.getApplication(), new TapAdConfig.Builder().withMediaId(9)
                .withCustomController(new TapAdCustomController() {
                    @Override
                    public String getDevOaid() {
                        return "oaid-1";
                    }
                }).build());
        await(() -> ConfigStore.Holder.instance.loaded);
        return service;
    }

    static AdRequest space(long spaceId) {
        return new AdRequest.Builder().withSpaceId(spaceId).build();
    }

    static AdService start() throws Exception {
        String inventory = new String(Files.readAllBytes(Paths.get("src/test/resources/inventory.json")), StandardCharsets.UTF_8);
        AdService service = new AdService(inventory, new File("src/test/resources/materials"));
        System.setProperty("tapad.service.url", service.start());
        return service;
    }

    /**
     * Runs the main looper until done holds, for at most five seconds.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    static JSONObject body(List<AdService.Request> requests, int index) throws Exception {
        return new JSONObject(requests.get(index).body);
    }

    /**
     * Waits for the event of that name to reach the stand-in, and gives it.
     */
    static JSONObject event(AdService service, String name) throws Exception {
        String mark = "\"event\":\"" + name + "\"";
        await(() -> service.received("/event").stream().anyMatch(request -> request.body.contains(mark)));
        for (AdService.Request request : service.received("/event")) {
            if (request.body.contains(mark)) {
                return new JSONObject(request.body);
            }
        }
        return null;
    }
}
