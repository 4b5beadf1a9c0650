/*
 * Checks that requestPermissionIfNecessary asks only for permissions not yet granted and reports
 * the request as an event. It also checks that with the once flag it asks a single time across
 * activities, remembering this in shared preferences.
 */
package com.tapsdk.tapad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.*;

import android.*;
import android.app.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.shadows.*;
import standin.*;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {

    @Test
    public void asksForMissingPermissionsAndOnceOnlyOnce() throws Exception {
        AdService service = TestService.start();
        Application app = RuntimeEnvironment.getApplication();
        // Without a custom controller init still completes.
        TapAdSdk.init(app, new TapAdConfig.Builder().withMediaId(1).build());
        // The requests below are made only after the config has loaded.
        TestService.await(() -> ConfigStore.Holder.instance.loaded);
        // Phone state is granted, so only fine location is left to request, with request code
        // 10001.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TapAdManager.get().requestPermissionIfNecessary(activity);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(10001, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, request.requestedPermissions);
        assertEquals("[\"android.permission.ACCESS_FINE_LOCATION\"]",
                TestService.event(service, "permission_request").getJSONArray("permissions").toString());

        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        // With the flag set, the first activity is asked and the second is not, because
        // permission_requested is stored as true.
        TapAdManager.get().requestPermissionIfNecessary(first, true);
        assertNotNull(shadowOf(first).getLastRequestedPermission());
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        TapAdManager.get().requestPermissionIfNecessary(second, true);
        assertNull(shadowOf(second).getLastRequestedPermission());
        assertTrue(app.getSharedPreferences("tapad_persistent_store", 0).getBoolean("permission_requested", false));
    }
}
