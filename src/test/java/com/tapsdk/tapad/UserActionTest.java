/*
 * Checks that an upload of user actions posts them to /user_action with the configured media id
 * and each action's fields as JSON, and then reports success through the callback. It also checks
 * that the same upload after the service is stopped reports an AdException instead. Each callback
 * method writes the shared result slot, and the test polls that slot before each assertion.
 */
package com.tapsdk.tapad;

import static org.junit.Assert.*;

import com.tapsdk.tapad.exceptions.*;
import org.json.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import standin.*;

@RunWith(RobolectricTestRunner.class)
public class UserActionTest {

    /**
     * A one-element array, so that the anonymous callback can write to it: it holds "success" or
     * the AdException, and null means no answer has come yet.
     */
    private final Object[] result = new Object[1];
    private final Callback callback = new Callback() {
        @Override
        public void onSuccess() {
            result[0] = "success";
        }

        @Override
        public void onError(AdException e) {
            result[0] = e;
        }
    };

    @Test
    public void uploadPostsActionsAndReportsAServiceThatIsDown() throws Exception {
        AdService service = TestService.start();
        TapAdSdk.init(RuntimeEnvironment.getApplication(), new TapAdConfig.Builder().withMediaId(5).build());
        UserAction[] actions = {new UserAction.Builder().withActionType(2).withActionTime(1000L).withAmount(6).withWinStatus(1).build()};

        TapAdManager.get().uploadUserAction(actions, callback);
        TestService.await(() -> result[0] != null);
        assertEquals("success", result[0]);
        JSONObject body = TestService.body(service.received("/user_action"), 0);
        assertEquals(5, body.getLong("media_id"));
        assertEquals("{\"action_type\":2,\"action_time\":1000,\"amount\":6,\"win_status\":1}",
                body.getJSONArray("actions").getJSONObject(0).toString());

        service.stop();
        // Cleared so that the wait below only sees the answer to the second upload, not the
        // "success" left over from the first.
        result[0] = null;
        TapAdManager.get().uploadUserAction(actions, callback);
        TestService.await(() -> result[0] != null);
        assertTrue(result[0] instanceof AdException);
    }
}
