/*
 * Adapts the async result callback to the caller's Callback. The success data is dropped, and
 * errors are wrapped in AdException.
 */
package com.tapsdk.tapad;

import com.tapsdk.tapad.exceptions.AdException;

public final class UserActionCallback implements AsyncResult.ResultCallback {

    private final Callback callback;

    public UserActionCallback(final Callback callback) {
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object data) {
        callback.onSuccess();
    }

    @Override
    public final void onError(Exception e) {
        callback.onError(new AdException(e));
    }
}
