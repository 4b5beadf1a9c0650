/*
 * Each subscribe runs the task once on a shared cached pool of daemon threads, so pending work
 * never keeps the process alive and idle threads are reused. The callback gets either the task's
 * return value or the exception it threw.
 */
package com.tapsdk.tapad;

import com.tapsdk.tapad.log.TapADLogger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Work run off the main thread; the callback hears on the worker thread.
 */
public final class AsyncResult {

    public interface ResultCallback {
        void onSuccess(Object data);

        void onError(Exception e);
    }

    public interface Task {
        Object run() throws Exception;
    }

    /**
     * A cached pool has no thread limit, so many parallel requests each get their own thread.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "tapad-worker");
        thread.setDaemon(true);
        return thread;
    });

    private final Task task;

    /**
     * For work whose result nobody waits for: failures are only logged.
     */
    public static ResultCallback logErrors(final String what) {
        // Success is ignored; only failures leave a trace.
        return new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onError(Exception e) {
                TapADLogger.e(what, e);
            }
        };
    }

    public AsyncResult(Task task) {
        this.task = task;
    }

    /**
     * Every call runs the task again; no result is cached between subscribers.
     */
    public void subscribe(final ResultCallback callback) {
        EXECUTOR.execute(() -> {
            Object data;
            try {
                data = task.run();
            } catch (Exception e) {
                callback.onError(e);
                return;
            }
            // This call is outside the try, so an exception thrown by onSuccess never reaches
            // onError.
            callback.onSuccess(data);
        });
    }
}
