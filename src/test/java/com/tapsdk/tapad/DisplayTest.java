package com.tapsdk.tapad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.*;

import android.app.*;
import android.content.*;
import android.os.*;
import android.view.*;
import android.widget.*;
import com.tapsdk.tapad.stub.activity.*;
import java.time.*;
import java.util.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import standin.AdService;

@RunWith(RobolectricTestRunner.class)
public class DisplayTest {

    private final TestService.Heard heard = new TestService.Heard();
    private final Object listener = heard.as(TapBannerAd.BannerInteractionListener.class,
            TapSplashAd.AdInteractionListener.class, TapInterstitialAd.InterstitialAdInteractionListener.class);
    private AdService service;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        service = TestService.init();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Gives the first argument of the first load callback, which is the ad itself on success.
     */
    private Object load(long space) throws Exception {
        return TestService.ad(TapAdManager.get().createAdNative(activity), space);
    }

    private void clickAndCheck(ViewGroup view, String track) throws Exception {
        TestService.await(() -> ((ImageView) view.getChildAt(0)).getDrawable() != null);
        view.performClick();
        // The landing page is opened from the application context as an ACTION_VIEW intent.
        Intent landing = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, landing.getAction());
        // Both the view tracking URL and the click tracking URL for this ad's token must reach the
        // service exactly once.
        TestService.await(() -> service.received("/m/view?t=" + track).size() == 1 && service.received("/m/click?t=" + track).size() == 1);
    }

    @Test
    public void bannerShowsClicksAndCloses() throws Exception {
        TapBannerAd ad = (TapBannerAd) load(1001);
        ad.setBannerInteractionListener((TapBannerAd.BannerInteractionListener) listener);
        List<String> hooked = new ArrayList<>();
        // The pre-jump hook runs once, on the click.
        TapAdSdk.preJump(() -> hooked.add("hook"));
        ad.show(activity, 300, 100);
        ViewGroup view = (ViewGroup) ad.getBannerView();
        assertSame(activity.getWindow().getDecorView(), view.getRootView());
        clickAndCheck(view, "banner-1");
        assertEquals(1, hooked.size());
        // Child 2 is the close control. Closing it detaches the banner and ends the list with
        // onAdClose.
        view.getChildAt(2).performClick();
        assertNull(view.getParent());
        assertEquals(Arrays.asList("onAdShow", "onAdValidShow", "onAdClick", "onAdClose"), heard.names);
        ad.dispose();
        assertFalse(ad.isValid());
    }

    @Test
    public void splashCountsDownUnlessSkippedAndExpires() throws Exception {
        TapSplashAd ad = (TapSplashAd) load(1002);
        ad.setSplashInteractionListener((TapSplashAd.AdInteractionListener) listener);
        assertEquals(4102444800000L, ad.getExpirationTimestamp());
        assertTrue(ad.isValid());
        ad.show(activity);
        ViewGroup view = (ViewGroup) ad.getSplashView(activity);
        assertEquals("Skip 3", ((TextView) view.getChildAt(2)).getText().toString());
        clickAndCheck(view, "splash-1");
        // Four seconds passes the three-second countdown, so the ad ends with onAdTimeOver.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(Arrays.asList("onAdShow", "onAdValidShow", "onAdClick", "onAdTimeOver"), heard.names);

        TapSplashAd skipped = (TapSplashAd) load(1002);
        skipped.setSplashInteractionListener((TapSplashAd.AdInteractionListener) listener);
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // This ad is shown into a container and skipped through child 2 before its countdown ends,
        // so it leaves the container and reports onAdSkip instead of onAdTimeOver.
        skipped.show(container);
        ((ViewGroup) container.getChildAt(0)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(0, container.getChildCount());
        // The list still holds the first ad's callbacks, because both ads report to the same
        // proxy.
        assertEquals(Arrays.asList("onAdShow", "onAdValidShow", "onAdClick", "onAdTimeOver", "onAdShow", "onAdValidShow", "onAdSkip"), heard.names);
        ((com.tapsdk.tapad.internal.SplashAdImpl) skipped).info.expireTime = System.currentTimeMillis() - 1;
        // With its expiry just in the past, the ad counts as invalid.
        assertFalse(skipped.isValid());
    }

    @Test
    public void interstitialOpensTheStubActivityForTheOrientation() throws Exception {
        TapInterstitialAd ad = (TapInterstitialAd) load(1004);
        ad.setInteractionListener((TapInterstitialAd.InterstitialAdInteractionListener) listener);
        ad.show(activity);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaseStubActivity.class.getName(), intent.getComponent().getClassName());
        // A portrait activity routes the ad to BaseStubActivity, and child 0 of the built stub's
        // content is the ad view.
        Activity stub = Robolectric.buildActivity(BaseStubActivity.class, intent).setup().get();
        ViewGroup view = (ViewGroup) stub.findViewById(android.R.id.content);
        clickAndCheck((ViewGroup) view.getChildAt(0), "interstitial-1");
        ((ViewGroup) view.getChildAt(0)).getChildAt(2).performClick();
        // Closing through child 2 finishes the stub activity.
        assertTrue(stub.isFinishing());
        assertEquals(Arrays.asList("onAdShow", "onAdValidShow", "onAdClick", "onAdClose"), heard.names);

        // With the landscape qualifier, the same ad goes to Stub_Landscape_Activity instead.
        RuntimeEnvironment.setQualifiers("land");
        Activity landscape = Robolectric.buildActivity(Activity.class).setup().get();
        ad.show(landscape);
        assertEquals(Stub_Landscape_Activity.class.getName(), shadowOf(landscape).getNextStartedActivity().getComponent().getClassName());
        ad.dispose();
        // Showing the ad after dispose reports onAdError as the last callback.
        ad.show(landscape);
        assertEquals("onAdError", heard.names.get(heard.names.size() - 1));
    }
}
