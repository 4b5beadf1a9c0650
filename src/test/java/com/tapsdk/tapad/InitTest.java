/*
 * Checks that SDK init sends one config request and stores the installed packages, the OAID and
 * the context. It also checks that a second init is ignored, and that updating the config sends a
 * new request marked as a media change.
 */
package com.tapsdk.tapad;

import static org.junit.Assert.*;

import android.app.*;
import java.util.*;
import org.json.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import standin.*;

@RunWith(RobolectricTestRunner.class)
public class InitTest {

    @Test
    public void initFetchesConfigOnceAndUpdateFlagsMediaSwitch() throws Exception {
        AdService service = TestService.init();
        Application app = RuntimeEnvironment.getApplication();
        JSONObject sent = TestService.body(service.received("/config"), 0);
        assertEquals(9, sent.getLong("media_id"));
        assertFalse(sent.getBoolean("media_changed"));
        // The installed list holds the package that TestService.init registered.
        assertEquals(Collections.singletonList("com.example.installed"), ConfigStore.Holder.instance.installed);
        assertEquals("oaid-1", OaidManager.OaidHolder.manager.getOaid());
        assertEquals(app, AppContextHolder.context);

        TapAdSdk.init(app, new TapAdConfig.Builder().withMediaId(7).build());
        // The first init's media id of 9 remains.
        assertEquals(9, TapAdManager.get().tapAdConfig.mMediaId);

        TapAdSdk.updateAdConfig(new TapAdConfig.Builder().withMediaId(43).build());
        TestService.await(() -> service.received("/config").size() == 2);
        assertTrue(TestService.body(service.received("/config"), 1).getBoolean("media_changed"));
    }
}
