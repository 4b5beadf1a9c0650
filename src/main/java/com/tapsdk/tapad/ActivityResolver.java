/*
 * Walks a context's chain of base contexts to find the Activity behind it. If there is none, as
 * with an application context, it falls back to ActivityHelper's latest activity. If that is gone
 * too, it throws IllegalStateException.
 */
package com.tapsdk.tapad;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public final class ActivityResolver {

    public static Activity resolve(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        Activity activity = ActivityHelper.INSTANCE.current();
        if (activity == null) {
            // The message names the innermost context the loop reached, not the one passed in.
            throw new IllegalStateException("no activity for " + context);
        }
        return activity;
    }
}
