package com.tapsdk.tapad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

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
        AdService service = TestService.init();
        Application app = RuntimeEnvironment.getApplication();
        JSONObject sent = TestService.body(service.received("/config"), 0);
        assertEquals(9, sent.getLong("media_id"));
        assertFalse(sent.getBoolean("media_changed"));
        assertEquals(Collections.singletonList("com.example.installed"), ConfigStore.Holder.instance.installed);
        assertEquals("oaid-1", OaidManager.OaidHolder.manager.getOaid());
        assertEquals(app, AppContextHolder.context);

        TapAdSdk.init(app, new TapAdConfig.Builder().withMediaId(7).build());
        assertEquals(9, TapAdManager.get().tapAdConfig.mMediaId);

        TapAdSdk.updateAdConfig(new TapAdConfig.Builder().withMediaId(43).build());
        TestService.await(() -> service.received("/config").size() == 2);
        assertTrue(TestService.body(service.received("/config"), 1).getBoolean("media_changed"));
    }
}
