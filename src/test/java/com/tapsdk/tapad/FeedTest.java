package com.tapsdk.tapad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.*;

import android.app.*;
import android.content.*;
import android.view.*;
import android.widget.*;
import com.tapsdk.tapad.feed.*;
import com.tapsdk.tapad.internal.*;
import com.tapsdk.tapad.stub.activity.*;
import java.io.*;
import java.util.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.android.controller.*;
import org.robolectric.shadows.*;
import standin.AdService;

@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    private final TestService.Heard heard = new TestService.Heard();
    private final Object listener = heard.as(TapFeedAd.ExpressRenderListener.class, TapFeedAd.AdInteractionListener.class,
            TapFeedAd.VideoAdListener.class, TapAppDownloadListener.class);
    private AdService service;
    private Activity activity;
    private List<TapFeedAd> ads;

    @Before
    public void setUp() throws Exception {
        service = TestService.init();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each test loads the space afresh, and the result is a list of two ads.
        ads = (List<TapFeedAd>) TestService.ad(TapAdManager.get().createAdNative(activity), 1003);
    }

    @Test
    public void renderedVideoAdShowsPlaysAndMutes() throws Exception {
        // The second ad carries the video and the track token feed-2.
        TapFeedAd ad = ads.get(1);
        assertEquals("Feed video ad", ad.getTitle());
        ad.setExpressRenderListener((TapFeedAd.ExpressRenderListener) listener);
        ad.setVideoAdListener((TapFeedAd.VideoAdListener) listener);
        ad.render(activity, new FeedOption());
        ViewGroup view = (ViewGroup) heard.values.get(0);
        activity.setContentView(view);
        // In the rendered view, child 0 is the video surface, child 1 an image, child 3 the close
        // control and child 4 the description.
        assertTrue(view.getChildAt(0) instanceof SurfaceView);
        assertEquals("A video in the feed", ((TextView) view.getChildAt(4)).getText().toString());
        TestService.await(() -> ((ImageView) view.getChildAt(1)).getDrawable() != null);
        ad.openVideoVolume();
        ad.stopVideoPlay();
        ad.startVideoPlay();
        view.performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        view.getChildAt(3).performClick();
        assertNull(view.getParent());
        ad.dispose();
        // After dispose, both playing and rendering fail, with the two messages checked below.
        ad.startVideoPlay();
        ad.render(new FeedOption());
        assertEquals(Arrays.asList("onRenderSuccess", "onAdShow", "onAdValidShow", "onVideoPrepared", "onVideoStart", "onVideoVolumeOpen",
                "onVideoPause", "onVideoStart", "onAdClicked", "onAdClosed", "onVideoError", "onRenderFail"), heard.names);
        assertTrue(heard.values.containsAll(Arrays.asList("no source to play", "ad is disposed")));
        TestService.await(() -> service.received("/m/view?t=feed-2").size() == 1 && service.received("/m/click?t=feed-2").size() == 1);
    }

    @Test
    public void registeredViewsDownloadTheAppAndInstallIt() throws Exception {
        TapFeedAd ad = ads.get(0);
        FrameLayout container = new FrameLayout(activity);
        View click = new View(activity);
        View creative = new View(activity);
        View close = new View(activity);
        container.addView(click);
        container.addView(creative);
        ad.setDownloadListener((TapAppDownloadListener) listener);
        // The click view starts the download, the creative view reports onAdCreativeClick, and the
        // close view clears the container.
        ad.registerViewForInteraction(activity, container, Collections.singletonList(click), Collections.singletonList(creative),
                null, Collections.singletonList(close), null, (TapFeedAd.AdInteractionListener) listener);
        activity.setContentView(container);
        click.performClick();
        creative.performClick();
        // Download progress is shown in a dialog until closeDownloadFloatingDialog hides it.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        TestService.await(() -> heard.names.contains("onDownloadComplete"));
        ad.closeDownloadFloatingDialog();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Progress reaches 100. The progress callbacks are then removed, since they are not part
        // of the order checked next.
        assertTrue(heard.values.contains(100));
        heard.names.removeIf("onUpdateDownloadProgress"::equals);
        assertEquals(Arrays.asList("onAdShow", "onAdValidView", "onDistinctAdShow", "onAdClicked", "onDownloadStart",
                "onAdCreativeClick", "onDownloadComplete"), heard.names);
        // The whole 20004-byte file is saved to tapad/feed-1.apk in the cache.
        assertEquals(20004, new File(activity.getCacheDir(), "tapad/feed-1.apk").length());

        // Completion starts the install trampoline, which hands the same APK uri on to the
        // installer.
        Intent trampoline = shadowOf(activity).getNextStartedActivity();
        ActivityController<?> controller = Robolectric.buildActivity(Stub_Install_or_OpenApp_Translucent_Activity.class, trampoline).setup();
        assertEquals(trampoline.getData(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());
        TestService.install("com.example.game");
        TestService.returnFromInstaller(controller);
        assertEquals("onInstalled", heard.names.get(heard.names.size() - 1));

        // With the app installed, a click goes to the trampoline again without a second download.
        click.performClick();
        assertEquals(Stub_Install_or_OpenApp_Translucent_Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, Collections.frequency(heard.names, "onDownloadStart"));
        close.performClick();
        assertEquals(0, container.getChildCount());
        // Three clicks are tracked (the click view twice and the creative view once), but only one
        // view.
        TestService.await(() -> service.received("/m/view?t=feed-1").size() == 1 && service.received("/m/click?t=feed-1").size() == 3);
    }

    @Test
    public void passiveReportingAndAFailedDownload() throws Exception {
        // Only the download listener is set, so the passive show and click produce download
        // callbacks alone.
        TapFeedAd ad = ads.get(0);
        ((FeedAdImpl) ad).info.downloadUrl += ".missing";
        ad.setDownloadListener((TapAppDownloadListener) listener);
        ad.getAdClickPassiveListener().adPassiveShow();
        ad.getAdClickPassiveListener().adCreativePassiveClick();
        // The download URL was pointed at a missing file, so the download ends in onDownloadError.
        TestService.await(() -> heard.names.contains("onDownloadError"));
        assertEquals(Arrays.asList("onDownloadStart", "onDownloadError"), heard.names);
        // The passive calls still send one view tracking request and one click tracking request.
        TestService.await(() -> service.received("/m/view?t=feed-1").size() == 1 && service.received("/m/click?t=feed-1").size() == 1);
    }
}
