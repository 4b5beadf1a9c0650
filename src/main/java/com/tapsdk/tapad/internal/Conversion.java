/*
 * Runs when an ad is clicked. It first calls the media's pre-conversion hook, then takes one of
 * three paths: open the landing URL, pass an already-installed app to InstallManager, or download
 * the APK into the cache and install it. Download progress is posted to the main thread, where it
 * fills a floating dialog and notifies the optional download listener. Success and failure return
 * through ResultCallbackAdapter.
 */
package com.tapsdk.tapad.internal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tapsdk.tapad.ApiClient;
import com.tapsdk.tapad.AsyncResult;
import com.tapsdk.tapad.BiddingInfo;
import com.tapsdk.tapad.InstallManager;
import com.tapsdk.tapad.MediaPreConversionHook;
import com.tapsdk.tapad.PackageChecker;
import com.tapsdk.tapad.ResultCallbackAdapter;
import com.tapsdk.tapad.TapAdImpl;
import com.tapsdk.tapad.TapAppDownloadListener;
import com.tapsdk.tapad.model.entities.AdInfo;

import java.io.File;

/**
 * Where an ad click leads: the landing page, or the app, opened or else downloaded and installed.
 */
public class Conversion {

    /**
     * The interactionType value meaning a click downloads an app; any other value opens
     * landingUrl.
     */
    public static final int APP_DOWNLOAD = 2;

    private final AdInfo info;
    private final BiddingInfo type;
    /**
     * Package-private so FeedAdImpl can set it. It may stay null, so every use checks first.
     */
    TapAppDownloadListener listener;
    private Dialog dialog;
    private ProgressBar progress;
    /**
     * True from the start of a download until its success or error callback. A click in that
     * window still runs the hook but starts nothing else.
     */
    private boolean downloading;

    Conversion(AdInfo info, BiddingInfo type) {
        this.info = info;
        this.type = type;
    }

    /**
     * Runs the media's pre-jump hook first; a click during a download starts no second one.
     */
    public void start(Context context) {
        // Read from the static field on each click, so a hook set after the ad loaded still
        // applies.
        MediaPreConversionHook hook = TapAdImpl.preConversionHook;
        if (hook != null) {
            hook.onPreJump();
        }
        // There is one path per trackId; for trackId abc it is cache/tapad/abc.apk. A repeated
        // download of the same ad writes to the same file.
        File apk = new File(context.getCacheDir(), "tapad/" + info.trackId + ".apk");
        if (info.interactionType != APP_DOWNLOAD) {
            // FLAG_ACTIVITY_NEW_TASK lets the landing page start from a context that is not an
            // activity.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.landingUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else if (PackageChecker.isInstalled(context, info.appInfo.packageName)) {
            // If the app is already installed, nothing is downloaded. The cached path is passed as
            // it stands, with no result callback.
            InstallManager.install(context, apk, info, type, null);
        } else if (!downloading) {
            downloading = true;
            // The dialog is set up before the download starts so progress has a bar to fill.
            showDialog(context);
            if (listener != null) {
                listener.onDownloadStart();
            }
            new AsyncResult(() -> {
                // Progress is reported on the download's thread, so each percent is posted to the
                // main handler before it touches the bar or the listener.
                ApiClient.download(info.downloadUrl, apk, percent -> ResultCallbackAdapter.MAIN.post(() -> onProgress(percent)));
                return apk;
            }).subscribe(new ResultCallbackAdapter(new AsyncResult.ResultCallback() {
                @Override
                public void onSuccess(Object data) {
                    // Cleared before installing so a later click can download again.
                    downloading = false;
                    if (listener != null) {
                        listener.onDownloadComplete();
                    }
                    // The callback says whether the app ended up installed; false returns the
                    // listener to idle.
                    InstallManager.install(context, apk, info, type, installed -> {
                        if (listener == null) {
                            return;
                        }
                        if (installed) {
                            listener.onInstalled();
                        } else {
                            listener.onIdle();
                        }
                    });
                }

                @Override
                public void onError(Exception e) {
                    // Cleared so the next click tries the download again.
                    downloading = false;
                    if (listener != null) {
                        listener.onDownloadError();
                    }
                }
            }));
        }
    }

    private void onProgress(int percent) {
        // progress is null if no dialog was ever built, for example when the click came with a
        // context that is not an activity.
        if (progress != null) {
            progress.setProgress(percent);
        }
        if (listener != null) {
            listener.onUpdateDownloadProgress(percent);
        }
    }

    /**
     * The floating download dialog; it needs an activity.
     */
    private void showDialog(Context context) {
        // A Dialog needs an activity's window. With any other context the download runs with no
        // dialog, and only the listener hears progress.
        if (!(context instanceof Activity)) {
            return;
        }
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(context);
        // Developer and version go on a second line, and only when compliance info is present.
        text.setText(info.appInfo.appName + (info.complianceInfo == null ? ""
                : "\n" + info.complianceInfo.developerName + " " + info.complianceInfo.appVersion));
        box.addView(text);
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        box.addView(progress);
        Button close = new Button(context);
        close.setText("Close");
        close.setOnClickListener(v -> closeDialog());
        box.addView(close);
        // Dismisses any earlier dialog, so at most one is on screen.
        closeDialog();
        dialog = new Dialog(context);
        dialog.setContentView(box);
        dialog.show();
    }

    /**
     * The download goes on.
     */
    public void closeDialog() {
        // The field still holds the dialog after it is dismissed, so a later call dismisses it
        // again, which Dialog allows.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
