package com.tapsdk.tapad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.*;

import android.os.*;
import java.io.*;
import java.util.*;
import org.json.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import standin.*;

@RunWith(RobolectricTestRunner.class)
public class LoaderTest {

    private AdService service;
    private TapAdNative loader;

    @Before
    public void setUp() throws Exception {
        service = TestService.init();
        loader = TapAdManager.get().createAdNative(RuntimeEnvironment.getApplication());
    }

    private TestService.Recorder loadBanner(long spaceId) {
        TestService.Recorder recorder = new TestService.Recorder();
        loader.loadBannerAd(TestService.space(spaceId), recorder);
        return recorder;
    }

    @Test
    public void eachLoadReachesItsListenerWithTheServicesAd() throws Exception {
        TestService.Recorder banner = loadBanner(1001);
        TestService.Recorder splash = new TestService.Recorder();
        loader.loadSplashAd(TestService.space(1002), splash);
        TestService.Recorder feed = new TestService.Recorder();
        loader.loadFeedAd(TestService.space(1003), feed);
        TestService.Recorder interstitial = new TestService.Recorder();
        loader.loadInterstitialAd(TestService.space(1004), interstitial);
        TestService.Recorder reward = new TestService.Recorder();
        loader.loadRewardVideoAd(TestService.space(1005), reward);
        TestService.await(() -> reward.got.size() == 2 && !banner.got.isEmpty() && !splash.got.isEmpty()
                && !feed.got.isEmpty() && !interstitial.got.isEmpty());

        assertEquals(150, ((TapBannerAd) banner.got.get(0)).getPrice());
        assertEquals(90L, ((TapSplashAd) splash.got.get(0)).getMediaExtraInfo().get("price"));
        assertEquals(2, ((List<?>) feed.got.get(0)).size());
        assertTrue(interstitial.got.get(0) instanceof TapInterstitialAd);
        assertTrue(reward.got.get(0) instanceof TapRewardVideoAd);
        assertEquals("cached", reward.got.get(1));
        assertEquals(16384, new File(RuntimeEnvironment.getApplication().getCacheDir(), "tapad/video_reward-1").length());
        JSONObject request = new JSONObject(service.received("/ad").stream()
                .filter(r -> r.body.contains("\"space_id\":1001")).findFirst().get().body);
        assertEquals("BannerAd", request.getString("ad_type"));
        assertEquals("oaid-1", request.getString("oaid"));
        assertEquals(9, request.getLong("media_id"));
        assertEquals("[\"com.example.installed\"]", request.getJSONArray("installed").toString());
    }

    @Test
    public void failuresEndInOnError() throws Exception {
        TestService.Recorder unfilled = loadBanner(9999);
        TestService.Recorder noSpace = loadBanner(0);
        TestService.await(() -> !unfilled.got.isEmpty());
        assertEquals("40004 no ad fills space 9999", unfilled.got.get(0));
        assertEquals(NativeAdLoader.ERROR_NO_SPACE_ID + " space id is missing", noSpace.got.get(0));

        service.stop();
        TestService.Recorder down = loadBanner(1001);
        TestService.await(() -> !down.got.isEmpty());
        assertTrue(((String) down.got.get(0)).startsWith(NativeAdLoader.ERROR_NETWORK + " "));
    }

    @Test
    public void noticesCarryThePrices() throws Exception {
        TestService.Recorder banner = loadBanner(1001);
        TestService.await(() -> !banner.got.isEmpty());
        ((TapBannerAd) banner.got.get(0)).sendWinNotification(Collections.singletonMap("price", 150));
        loader.sendLossNotification("180", null);
        TestService.await(() -> service.received("/n/").size() == 2);
        assertEquals(1, service.received("/n/win?t=banner-1&p=150").size());
        assertEquals(1, service.received("/n/loss?t=banner-1&p=180").size());
    }

    @Test
    public void resultsWaitWhilePausedAndStopAfterDispose() throws Exception {
        assertEquals(RuntimeEnvironment.getApplication(), loader.getContext());
        assertEquals(1, loader.canSwitchPassiveConnection());
        loader.pause();
        TestService.Recorder held = loadBanner(1001);
        TestService.await(() -> service.received("/ad").size() == 1);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(held.got.isEmpty());
        loader.resume();
        assertEquals(1, held.got.size());

        TestService.Recorder dropped = loadBanner(1001);
        loader.dispose();
        TestService.await(() -> service.received("/ad").size() == 2);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dropped.got.isEmpty());
    }
}
