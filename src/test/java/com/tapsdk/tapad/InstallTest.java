package com.tapsdk.tapad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.*;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.os.*;
import com.tapsdk.tapad.model.entities.*;
import com.tapsdk.tapad.stub.activity.*;
import java.io.*;
import java.nio.file.*;
import org.json.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.android.controller.*;
import standin.*;

@RunWith(RobolectricTestRunner.class)
public class InstallTest {

    private static final String PACKAGE = "com.example.game";

    private AdService service;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A one-slot array lets the lambdas store the callback's result; null means the callback was
     * never called.
     */
    private final Boolean[] result = new Boolean[1];

    @Before
    public void setUp() throws Exception {
        service = TestService.start();
    }

    private Intent installIntent() throws Exception {
        String feed = new JSONObject(new String(Files.readAllBytes(Paths.get("src/test/resources/example/inventory.json"))))
                .getJSONObject("spaces").getJSONArray("1003").getString(0);
        AdInfo ad = ApiClient.GSON.fromJson(feed.replace("{base}", System.getProperty("tapad.service.url")), AdInfo.class);
        File apk = new File(app.getCacheDir(), "tapad/app.apk");
        apk.getParentFile().mkdirs();
        apk.createNewFile();
        return Stub_Install_or_OpenApp_Translucent_Activity.createInstallIntent(app, apk, ad, installed -> result[0] = installed, BiddingInfo.FeedAd);
    }

    private ActivityController<?> trampoline() throws Exception {
        return Robolectric.buildActivity(Stub_Install_or_OpenApp_Translucent_Activity.class, installIntent()).setup();
    }

    @Test
    public void installerGetsTheFileProviderUriAndInstallIsReported() throws Exception {
        Intent intent = installIntent();
        // The APK is exposed as a FileProvider content URI under the tapad_cache path rather than
        // as a file path.
        assertEquals("content://com.tapsdk.tapad.com.tds.ad.fileprovider/tapad_cache/tapad/app.apk", intent.getData().toString());
        ActivityController<?> controller = Robolectric.buildActivity(Stub_Install_or_OpenApp_Translucent_Activity.class, intent).setup();
        // Setting up the trampoline launches the installer with that same URI and reports
        // install_started.
        Intent installer = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, installer.getAction());
        assertEquals(intent.getData(), installer.getData());
        assertEquals(PACKAGE, TestService.event(service, "install_started").getString("package_name"));
        TestService.await(() -> service.received("/m/install_start").size() == 1);

        // The package appears before the return, so the callback gets true and install_completed
        // carries the ad's request id.
        TestService.install(PACKAGE);
        TestService.returnFromInstaller(controller);
        assertEquals(Boolean.TRUE, result[0]);
        assertEquals("req-feed-1", TestService.event(service, "install_completed").getString("request_id"));
        assertEquals(PACKAGE, TestService.event(service, "app_first_launch").getString("package_name"));
        TestService.await(() -> service.received("/m/installed").size() == 1);
    }

    @Test
    public void returningWithoutTheAppIsAUserCancel() throws Exception {
        // Coming back without the package gives false, install_failed with code 4, and no
        // installed tracking.
        TestService.returnFromInstaller(trampoline());
        assertEquals(Boolean.FALSE, result[0]);
        assertEquals(4, TestService.event(service, "install_failed").getInt("error_code"));
        assertEquals(0, service.received("/m/installed").size());
    }

    @Test
    public void anInstalledAppIsLaunched() throws Exception {
        TestService.install(PACKAGE);
        // No launch activity, then one that cannot start: the trampoline only closes.
        assertTrue(trampoline().get().isFinishing());
        // A launcher activity named Main is registered for the package. With activity checks on,
        // starting it still fails.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = PACKAGE;
        launcher.activityInfo.name = "Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(PACKAGE), launcher);
        shadowOf(app).checkActivities(true);
        assertTrue(trampoline().get().isFinishing());
        // With checks off, the launch goes through.
        shadowOf(app).checkActivities(false);

        assertEquals("Main", shadowOf(trampoline().get()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(PACKAGE, TestService.event(service, "app_launch").getString("package_name"));
        // Only the launch that went through sent app_launch.
        assertEquals(1, service.received("/event").stream().filter(request -> request.body.contains("app_launch")).count());
    }

    @Test
    public void acrossProcessesTheCallbackBinderGetsTheResult() throws Exception {
        Intent intent = installIntent();
        Bundle extras = intent.getExtras();
        // Another process's AdInfoBinder arrives as a plain binder, and its callback only as a proxy.
        extras.putBinder("extra_binder_ad_info", new Binder());
        // Because queryLocalInterface returns null, the activity reaches the callback through a
        // remote proxy rather than the wrapper object itself.
        extras.putBinder("extra_cross_process_callback", new InstallCallbackWrapper(installed -> result[0] = installed) {
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                return null;
            }
        });
        intent.replaceExtras(extras);
        ActivityController<Stub_Install_or_OpenApp_Translucent_Activity> controller =
                Robolectric.buildActivity(Stub_Install_or_OpenApp_Translucent_Activity.class, intent).setup();
        assertNull(controller.get().adInfo);
        TestService.install(PACKAGE);
        TestService.returnFromInstaller(controller);
        assertEquals(Boolean.TRUE, result[0]);
        // The tracking requests are still sent even though adInfo is null.
        TestService.await(() -> service.received("/m/install_start").size() == 1 && service.received("/m/installed").size() == 1);
    }
}
