/*
 * install only builds the trampoline's intent, passing it the listener, and starts the activity.
 * It returns as soon as startActivity does, before any install has happened.
 */
package com.tapsdk.tapad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.stub.activity.Stub_Install_or_OpenApp_Translucent_Activity;

import java.io.File;

/**
 * Hands an APK to install, or an installed app to open, to the trampoline.
 */
public final class InstallManager {

    public interface InstallListener {
        void onInstallResult(boolean installed);
    }

    public static void install(Context context, File apkFile, AdInfo adInfo, BiddingInfo adType, InstallListener listener) {
        Intent intent = Stub_Install_or_OpenApp_Translucent_Activity.createInstallIntent(context, apkFile, adInfo, listener, adType);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws; from an Activity, the trampoline joins
        // that activity's task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
