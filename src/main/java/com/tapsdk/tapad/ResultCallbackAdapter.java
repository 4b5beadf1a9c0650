/*
 * AsyncResult's worker threads call it, and each call is posted to the main looper. The wrapped
 * callback therefore runs later, in posting order, and never on the worker's stack.
 */
package com.tapsdk.tapad;

import android.os.Handler;
import android.os.Looper;

/**
 * Hands each result on to the wrapped callback on the main thread.
 */
public final class ResultCallbackAdapter implements AsyncResult.ResultCallback {

    /**
     * One handler on the main looper, shared by every adapter.
     */
    public static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final AsyncResult.ResultCallback callback;

    public ResultCallbackAdapter(AsyncResult.ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(final Object data) {
        MAIN.post(() -> callback.onSuccess(data));
    }

    @Override
    public void onError(final Exception e) {
        MAIN.post(() -> callback.onError(e));
    }
}
