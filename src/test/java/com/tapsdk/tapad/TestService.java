package com.tapsdk.tapad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.*;

import android.content.pm.*;
import android.os.*;
import androidx.core.content.*;
import java.io.*;
import java.nio.charset.*;
import java.nio.file.*;
import java.lang.reflect.*;
import java.time.*;
import java.util.*;
import java.util.function.*;
import org.json.*;
import org.robolectric.*;
import org.robolectric.android.controller.*;
import standin.*;

final class TestService {

    /**
     * Hears the calls of the listener types it stands for: names and arguments.
     */
    static final class Heard {
        /**
         * Holds callback names in call order. The values list holds every argument of every call,
         * flattened, so values.get(0) is the first argument of the first call.
         */
        final List<String> names = new ArrayList<>();
        final List<Object> values = new ArrayList<>();

        Object as(Class<?>... types) {
            return Proxy.newProxyInstance(TestService.class.getClassLoader(), types, (proxy, method, args) -> {
                names.add(method.getName());
                // args is null for methods without parameters.
                values.addAll(args == null ? Collections.emptyList() : Arrays.asList(args));
                return null;
            });
        }
    }

    /**
     * Loads the space's ad: 1002 splash, 1003 feed, 1004 interstitial, 1005 reward, else banner.
     */
    static Heard load(TapAdNative loader, long space) {
        Heard heard = new Heard();
        // One proxy serves as all five load listener types, so whichever cast is made below
        // succeeds.
        Object listener = heard.as(TapAdNative.BannerAdListener.class, TapAdNative.SplashAdListener.class,
                TapAdNative.FeedAdListener.class, TapAdNative.InterstitialAdListener.class, TapAdNative.RewardVideoAdListener.class);
        AdRequest request = new AdRequest.Builder().withSpaceId(space).build();
        if (space == 1002) loader.loadSplashAd(request, (TapAdNative.SplashAdListener) listener);
        else if (space == 1003) loader.loadFeedAd(request, (TapAdNative.FeedAdListener) listener);
        else if (space == 1004) loader.loadInterstitialAd(request, (TapAdNative.InterstitialAdListener) listener);
        else if (space == 1005) loader.loadRewardVideoAd(request, (TapAdNative.RewardVideoAdListener) listener);
        else loader.loadBannerAd(request, (TapAdNative.BannerAdListener) listener);
        return heard;
    }

    static Object ad(TapAdNative loader, long space) throws Exception {
        Heard heard = load(loader, space);
        // Returns the first argument of the first callback: the ad or list of ads on success, or
        // the error code on failure.
        await(() -> !heard.values.isEmpty());
        return heard.values.get(0);
    }

    /**
     * Initialises the SDK with the developer OAID "oaid-1" against a started stand-in.
     */
    static AdService init() throws Exception {
        AdService service = start();
        // The package is registered before init, so the config reports it as installed.
        install("com.example.installed");
        TapAdSdk.init(RuntimeEnvironment.getApplication(), new TapAdConfig.Builder().withMediaId(9)
                .withCustomController(new TapAdCustomController() {
                    @Override
                    public String getDevOaid() {
                        return "oaid-1";
                    }
                }).build());
        // Returns only once the first config has loaded.
        await(() -> ConfigStore.Holder.instance.loaded);
        return service;
    }

    static AdService start() throws Exception {
        // Paths are relative to the module folder, which must be the working directory when the
        // tests run.
        String inventory = new String(Files.readAllBytes(Paths.get("src/test/resources/example/inventory.json")), StandardCharsets.UTF_8);
        AdService service = new AdService(inventory, new File("src/test/resources/example"));
        // FileProvider keeps the first test's cache folder, which Robolectric gives each test anew.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        System.setProperty("tapad.service.url", service.start());
        return service;
    }

    static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Leaves the trampoline and comes back more than 500 ms later.
     */
    static void returnFromInstaller(ActivityController<?> controller) {
        controller.pause();
        // idleFor moves the looper clock forward, so tasks delayed within those 600 ms run before
        // the resume.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        controller.resume();
    }

    /**
     * Runs the main looper until done holds, for at most ten seconds.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of 20 ms add up to the ten seconds, and each round runs the tasks posted to
        // the main looper.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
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
        // Matches the serialised text exactly, so it assumes there is no space around the colon.
        // The first matching event is the one returned.
        String mark = "\"event\":\"" + name + "\"";
        await(() -> service.received("/event").stream().anyMatch(request -> request.body.contains(mark)));
        return new JSONObject(service.received("/event").stream().filter(request -> request.body.contains(mark)).findFirst().get().body);
    }
}
