package com.tapsdk.tapad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import standin.AdService;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {

    @Test
    public void asksForMissingPermissionsAndOnceOnlyOnce() throws Exception {
        AdService service = TestService.start();
        Application app = RuntimeEnvironment.getApplication();
        // Without a custom controller init still completes.
        TapAdSdk.init(app, new TapAdConfig.Builder().withMediaId(1).build());
        TestService.await(() -> ConfigStore.Holder.instance.loaded);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TapAdManager.get().requestPermissionIfNecessary(activity);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(10001, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, request.requestedPermissions);
        assertEquals("[\"android.permission.ACCESS_FINE_LOCATION\"]",
                TestService.event(service, "permission_request").getJSONArray("permissions").toString());

        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        TapAdManager.get().requestPermissionIfNecessary(first, true);
        assertNotNull(shadowOf(first).getLastRequestedPermission());
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        TapAdManager.get().requestPermissionIfNecessary(second, true);
        assertNull(shadowOf(second).getLastRequestedPermission());
        assertTrue(app.getSharedPreferences("tapad_persistent_store", 0).getBoolean("permission_requested", false));
    }
}
