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
import standin.AdService;

@RunWith(RobolectricTestRunner.class)
public class LoaderTest {

    private AdService service;
    private TapAdNative loader;

    @Before
    public void setUp() throws Exception {
        service = TestService.init();
        loader = TapAdManager.get().createAdNative(RuntimeEnvironment.getApplication());
    }

    @Test
    public void eachLoadReachesItsListenerWithTheServicesAd() throws Exception {
        // The reward load is only started here; its load and cached callbacks are awaited after
        // the other loads.
        TestService.Heard reward = TestService.load(loader, 1005);
        assertEquals(150, ((TapBannerAd) TestService.ad(loader, 1001)).getPrice());
        assertEquals(90L, ((TapSplashAd) TestService.ad(loader, 1002)).getMediaExtraInfo().get("price"));
        assertEquals(2, ((List<?>) TestService.ad(loader, 1003)).size());
        assertTrue(TestService.ad(loader, 1004) instanceof TapInterstitialAd);
        TestService.await(() -> reward.names.size() == 2);
        assertEquals(Arrays.asList("onRewardVideoAdLoad", "onRewardVideoCached"), reward.names);
        // The cached reward video is the 16384-byte file tapad/video_reward-1.
        assertEquals(16384, new File(RuntimeEnvironment.getApplication().getCacheDir(), "tapad/video_reward-1").length());
        // The banner's request is picked out by its space id in the body.
        JSONObject request = new JSONObject(service.received("/ad").stream()
                .filter(r -> r.body.contains("\"space_id\":1001")).findFirst().get().body);
        assertEquals("BannerAd", request.getString("ad_type"));
        assertEquals("oaid-1", request.getString("oaid"));
        assertEquals(9, request.getLong("media_id"));
        assertEquals("[\"com.example.installed\"]", request.getJSONArray("installed").toString());
    }

    @Test
    public void failuresEndInOnError() throws Exception {
        // For an unknown space, the first onError argument is the code 40004.
        assertEquals(40004, TestService.ad(loader, 9999));
        // Space 0 fails with ERROR_NO_SPACE_ID and its message.
        assertEquals(Arrays.asList(NativeAdLoader.ERROR_NO_SPACE_ID, "space id is missing"), TestService.load(loader, 0).values);
        // With the service stopped, the load fails with ERROR_NETWORK.
        service.stop();
        assertEquals(NativeAdLoader.ERROR_NETWORK, TestService.ad(loader, 1001));
    }

    @Test
    public void noticesCarryThePrices() throws Exception {
        ((TapBannerAd) TestService.ad(loader, 1001)).sendWinNotification(Collections.singletonMap("price", 150));
        // The loader's loss notice goes out with the banner's token and the given price.
        loader.sendLossNotification("180", null);
        TestService.await(() -> service.received("/n/win?t=banner-1&p=150").size() == 1
                && service.received("/n/loss?t=banner-1&p=180").size() == 1);
    }

    @Test
    public void resultsWaitWhilePausedAndStopAfterDispose() throws Exception {
        assertEquals(RuntimeEnvironment.getApplication(), loader.getContext());
        assertEquals(1, loader.canSwitchPassiveConnection());
        // While the loader is paused, a finished load is held: after the request and a second of
        // idling, no callback has arrived.
        loader.pause();
        TestService.Heard held = TestService.load(loader, 1001);
        TestService.await(() -> service.received("/ad").size() == 1);
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(held.names.isEmpty());
        // Resuming delivers the held result at once, before any further idling.
        loader.resume();
        assertEquals(1, held.names.size());

        TestService.Heard dropped = TestService.load(loader, 1001);
        // Disposing right after the load drops its result, even after the request completes.
        loader.dispose();
        TestService.await(() -> service.received("/ad").size() == 2);
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dropped.names.isEmpty());
    }
}
