package com.tapsdk.tapad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import standin.AdService;

@RunWith(RobolectricTestRunner.class)
public class InitTest {

    @Test
    public void initFetchesConfigOnceAndUpdateFlagsMediaSwitch() throws Exception {
        AdService service = TestService.start();
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.installed";
        shadowOf(app.getPackageManager()).installPackage(installed);

        TapAdSdk.init(app, new TapAdConfig.Builder().withMediaId(42).withCustomController(new TapAdCustomController() {
            @Override
            public String getDevOaid() {
                return "dev-oaid";
            }
        }).build());
        TestService.await(() -> ConfigStore.Holder.instance.loaded);

        JSONObject sent = TestService.body(service.received("/config"), 0);
        assertEquals(42, sent.getLong("media_id"));
        assertFalse(sent.getBoolean("media_changed"));
        assertEquals(Collections.singletonList("com.example.installed"), ConfigStore.Holder.instance.installed);
        assertEquals("dev-oaid", OaidManager.OaidHolder.manager.getOaid());
        assertEquals(app, AppContextHolder.context);
        assertEquals(1, SdkSwitches.get("can_switch_passive_connection", Integer.class, 0));

        TapAdSdk.init(app, new TapAdConfig.Builder().withMediaId(7).build());
        assertEquals(42, TapAdManager.get().tapAdConfig.mMediaId);

        TapAdSdk.updateAdConfig(new TapAdConfig.Builder().withMediaId(43).build());
        TestService.await(() -> service.received("/config").size() == 2);
        assertTrue(TestService.body(service.received("/config"), 1).getBoolean("media_changed"));
        assertEquals(43, TapAdManager.get().tapAdConfig.mMediaId);
    }
}
