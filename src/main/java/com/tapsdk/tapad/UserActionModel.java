/*
 * Turns an array of user actions into a JSON body, adds the configured media id, and posts it to
 * the user-action endpoint inside an AsyncResult task. The parsed ApiResult reaches the caller's
 * callback through a ResultCallbackAdapter.
 */
package com.tapsdk.tapad;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Posts user actions; the callback hears on the main thread.
 */
public final class UserActionModel {

    public void upload(final UserAction[] actions, final TapAdConfig config, AsyncResult.ResultCallback callback) {
        new AsyncResult(() -> {
            JSONArray list = new JSONArray();
            // An empty array still posts, sending an empty actions list alongside the media id.
            for (UserAction action : actions) {
                list.put(new JSONObject()
                        .put("action_type", action.actionType)
                        .put("action_time", action.actionTime)
                        .put("amount", action.amount)
                        .put("win_status", action.winStatus));
            }
            JSONObject body = new JSONObject().put("media_id", config.mMediaId).put("actions", list);
            return ApiClient.post("/user_action", body, ApiResult.class);
        }).subscribe(new ResultCallbackAdapter(callback));
    }
}
