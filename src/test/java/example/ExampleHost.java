/*
 * Drives one run of a host app through the SDK against a local AdService built from an inventory
 * file and a folder of material files. It points the SDK at that service, initialises it with a
 * media id and a custom OAID, and loads banner, splash, feed, interstitial and reward video ads on
 * spaces 1001 to 1005. Every listener is a printing proxy that also records its argument by method
 * name, and later steps take the loaded ads and views from that map. Last, it clicks the first
 * feed ad, uploads one user action, sets up the video engine and prints every request the service
 * got.
 */
package example;

import static org.robolectric.Shadows.*;

import android.app.*;
import android.os.*;
import android.view.*;
import com.lorradex.player.*;
import com.tapsdk.tapad.*;
import com.tapsdk.tapad.feed.*;
import com.tapsdk.tapad.stub.activity.*;
import java.io.*;
import java.lang.reflect.*;
import java.nio.file.*;
import java.time.*;
import java.util.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import standin.*;

/**
 * The example: a host app's part, under Robolectric. It prints each callback as it comes and, at
 * the end, what the ad service stand-in received. Run: mvn test -Dtest=ExampleHost
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    /**
     * Keyed by callback method name, holding that call's first argument, or null when it had none.
     * A later call with the same name overwrites the earlier value.
     */
    private final Map<String, Object> got = new HashMap<>();

    /**
     * Every method of the proxied interface prints, records and returns null. This only suits
     * methods that return void or an object, because a primitive return type would fail when the
     * proxy unboxes null.
     */
    private <T> T printing(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            System.out.println("callback " + method.getName() + (args == null ? "" : " " + Arrays.toString(args)));
            got.put(method.getName(), args == null ? null : args[0]);
            return null;
        }));
    }

    /**
     * Each 100 ms of real sleep lets background threads make progress, and then the paused main
     * looper is moved on by the same 100 ms so that posted and delayed main-thread tasks run. For
     * example, waitSeconds(2) does this 20 times.
     */
    private static void waitSeconds(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static AdRequest space(long id) {
        return new AdRequest.Builder().withSpaceId(id).build();
    }

    @Test
    public void run() throws Exception {
        // A relative path, so the test expects to run from the project root.
        File folder = new File("src/test/resources/example");
        AdService service = new AdService(new String(Files.readAllBytes(new File(folder, "inventory.json").toPath())), folder);
        // start picks a free port, so the base URL changes on every run and has to be handed over
        // through this property.
        System.setProperty("tapad.service.url", service.start());
        TapAdSdk.init(RuntimeEnvironment.getApplication(), new TapAdConfig.Builder().withMediaId(1001)
                .withCustomController(new TapAdCustomController() {
                    @Override
                    public String getDevOaid() {
                        return "example-oaid";
                    }
                }).build());
        // A Robolectric activity driven through its setup lifecycle, used as the host for the
        // permission request, the loads and the shows.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TapAdManager.get().requestPermissionIfNecessary(host);

        TapAdNative loader = TapAdManager.get().createAdNative(host);
        loader.loadBannerAd(space(1001), printing(TapAdNative.BannerAdListener.class));
        loader.loadSplashAd(space(1002), printing(TapAdNative.SplashAdListener.class));
        loader.loadFeedAd(space(1003), printing(TapAdNative.FeedAdListener.class));
        loader.loadInterstitialAd(space(1004), printing(TapAdNative.InterstitialAdListener.class));
        loader.loadRewardVideoAd(space(1005), printing(TapAdNative.RewardVideoAdListener.class));
        // The five loads run together, and two seconds is all the time they get. If an ad has not
        // loaded by then, its cast below gives null and the next call on it throws.
        waitSeconds(2);

        TapBannerAd banner = (TapBannerAd) got.get("onBannerAdLoad");
        banner.setBannerInteractionListener(printing(TapBannerAd.BannerInteractionListener.class));
        banner.show(host, 600, 150);
        TapSplashAd splash = (TapSplashAd) got.get("onSplashAdLoad");
        splash.setSplashInteractionListener(printing(TapSplashAd.AdInteractionListener.class));
        splash.show(host);
        TapInterstitialAd interstitial = (TapInterstitialAd) got.get("onInterstitialAdLoad");
        interstitial.setInteractionListener(printing(TapInterstitialAd.InterstitialAdInteractionListener.class));
        interstitial.show(host);
        // Robolectric only records the activities it is asked to start, so the next intent the
        // host started is built and set up by hand as a BaseStubActivity.
        Robolectric.buildActivity(BaseStubActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        // Unchecked cast: the first argument of onFeedAdLoad is taken to be the list of loaded
        // feed ads.
        List<TapFeedAd> feedAds = (List<TapFeedAd>) got.get("onFeedAdLoad");
        for (TapFeedAd feed : feedAds) {
            feed.setExpressRenderListener(printing(TapFeedAd.ExpressRenderListener.class));
            feed.setVideoAdListener(printing(TapFeedAd.VideoAdListener.class));
            feed.setDownloadListener(printing(TapAppDownloadListener.class));
            feed.render(host, new FeedOption());
            // Reads the view from the latest onRenderSuccess, so this relies on render reporting
            // success before it returns. Otherwise the previous feed's view, or null, would be
            // added.
            host.addContentView((View) got.get("onRenderSuccess"), new ViewGroup.LayoutParams(600, 300));
        }
        waitSeconds(3);

        System.out.println("clicking the download ad");
        feedAds.get(0).getAdView().performClick();
        waitSeconds(1);
        // As above, the intent started by the click is launched by hand. The installer intent that
        // it starts in turn is read from the application, not from the host.
        Robolectric.buildActivity(Stub_Install_or_OpenApp_Translucent_Activity.class, shadowOf(host).getNextStartedActivity()).setup();
        System.out.println("installer: " + shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        TapAdManager.get().uploadUserAction(new UserAction[]{new UserAction.Builder().withActionType(1).withAmount(600).build()},
                printing(Callback.class));
        VideoEngineHelper.init(host, "720p", 100, new String[0], new long[0], null);
        // Prints the options map of an engine made by createEngine after the init call above.
        System.out.println("video engine options: " + VideoEngineHelper.createEngine(host).options);
        waitSeconds(1);
        // requests is a CopyOnWriteArrayList that server threads fill, so this loop walks a
        // snapshot even if late requests arrive.
        for (AdService.Request request : service.requests) {
            System.out.println("service received " + request.method + " " + request.uri + " " + request.body);
        }
        // Stopped only at the end, so that requests made by earlier steps still get answers.
        service.stop();
    }
}
