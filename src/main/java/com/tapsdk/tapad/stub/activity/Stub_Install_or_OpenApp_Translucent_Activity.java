/*
 * A see-through activity that stands between an ad and the app it promotes: it opens the app if
 * the app is already installed, and otherwise hands the APK to the system installer and watches
 * for the user to come back. createInstallIntent packs the ad into the launching intent in three
 * ways: a binder that holds the AdInfo and listener directly, a second binder for a callback
 * across processes, and plain extras as a fallback. onCreate unpacks these, picks whether to
 * launch or install, and reports install_started, early failures and the install-start monitor
 * URLs. onPause and onResume share counters, so the first resume that comes well after a pause
 * decides between success and cancel, notifies a listener and finishes.
 */
package com.tapsdk.tapad.stub.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.SystemClock;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.tapsdk.tapad.ActivityHelper;
import com.tapsdk.tapad.AdInfoBinder;
import com.tapsdk.tapad.BiddingInfo;
import com.tapsdk.tapad.ErrorReporter;
import com.tapsdk.tapad.ErrorType;
import com.tapsdk.tapad.EventBuilder;
import com.tapsdk.tapad.InstallEventHelper;
import com.tapsdk.tapad.InstallManager;
import com.tapsdk.tapad.MonitorUrlReporter;
import com.tapsdk.tapad.ObservabilityManager;
import com.tapsdk.tapad.PackageChecker;
import com.tapsdk.tapad.R;
import com.tapsdk.tapad.SdkContext;
import com.tapsdk.tapad.log.TapADLogger;
import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.model.entities.AppInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class Stub_Install_or_OpenApp_Translucent_Activity extends Activity {

    /**
     * Set only when the AdInfoBinder extra can be read in this process. While it stays null, the
     * monitor reporting falls back to the plain extras below.
     */
    public AdInfo adInfo = null;

    /**
     * Copies of the monitor URL and header lists sent as extras. They are used only when adInfo is
     * unavailable; see reportMonitorUrls.
     */
    public ArrayList installStartMonitorUrls;
    public ArrayList installedMonitorUrls;
    public ArrayList installedMonitorHeaderList;
    public ArrayList installStartMonitorHeaderList;

    /**
     * Used when the listener is reachable in the same process. It is cleared after its single
     * onInstallResult call so it never fires twice.
     */
    @Nullable
    public InstallManager.InstallListener adListener = null;
    /**
     * Used only when the AdInfoBinder cast fails, which lets the result reach a caller that lives
     * in another process.
     */
    @Nullable
    public IInstallCallback installCallback = null;

    public String packageName = "";
    public String trackId = "";
    /**
     * MAX_VALUE marks "no space id supplied", and reportMonitorUrls refuses to report in that
     * case.
     */
    public Long spaceId = Long.MAX_VALUE;
    public int sampleRatio = Integer.MAX_VALUE;
    /**
     * pauseCount, resumeCount and lastPauseTime together let onResume act only on a return from
     * another screen, such as the installer, and not on the first resume after onCreate.
     */
    public int pauseCount = 0;
    public int resumeCount = 0;
    public long lastPauseTime = -1;

    /** 广告类型（用于 ObservabilityManager） */
    public BiddingInfo adType = BiddingInfo.InterstitialAd;

    /** 安装文件信息 */
    public String installFilePath = "unknown";
    public long installFileSize = 0;

    /** 安装开始时间 */
    public long installStartTime = -1;

    /** 是否已上报安装完成 */
    public boolean installReported = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityHelper.INSTANCE.onActivityCreated(this);
        setContentView(R.layout.tapad_install_foward);

        // Any throw in this block ends up in the outer catch, which just finishes the activity;
        // the monitor reporting after the block still runs.
        try {
            Bundle extraBundle = getIntent().getExtras();
            if (extraBundle != null) {
                try {
                    packageName = extraBundle.getString("extra_package_name", "");
                    trackId = extraBundle.getString("extra_tracker_id", "");
                    spaceId = extraBundle.getLong("extra_space_id", Long.MAX_VALUE);
                    sampleRatio = extraBundle.getInt("extra_sample_ratio", Integer.MAX_VALUE);

                    installStartMonitorUrls = extraBundle.getStringArrayList("extra_install_monitor_urls");
                    installedMonitorUrls = extraBundle.getStringArrayList("extra_installed_monitor_urls");

                    installedMonitorHeaderList = extraBundle.getParcelableArrayList("extra_installed_monitor_header_list");
                    installStartMonitorHeaderList = extraBundle.getParcelableArrayList("extra_install_monitor_header_list");

                    // 解析广告类型
                    String adTypeName = extraBundle.getString("extra_ad_type");
                    // An empty or missing name keeps the InterstitialAd default, and an unknown
                    // enum name falls back to the same default.
                    if (adTypeName != null && adTypeName.length() > 0) {
                        try {
                            adType = BiddingInfo.valueOf(adTypeName);
                        } catch (IllegalArgumentException ignored) {
                            adType = BiddingInfo.InterstitialAd;
                        }
                    }
                    // 解析安装文件信息
                    installFilePath = extraBundle.getString("extra_install_file_path", "unknown");
                    installFileSize = extraBundle.getLong("extra_install_file_size", 0);
                } catch (Throwable ignored) {
                }

                try {
                    // The cast succeeds only when the binder object is this process's own
                    // AdInfoBinder. Otherwise the catch falls back to the cross-process callback
                    // binder.
                    AdInfoBinder adInfoBinder = (AdInfoBinder) extraBundle.getBinder("extra_binder_ad_info");
                    if (adInfoBinder != null) {
                        adInfo = adInfoBinder.adInfo;
                        if (adInfo != null) {
                            AppInfo appInfo = adInfo.appInfo;
                            if (appInfo != null) {
                                // The package name from appInfo replaces the one from the extra
                                // and may be null; the check at the launch decision treats null as
                                // not installed.
                                packageName = appInfo.packageName;
                            }
                        }
                        adListener = adInfoBinder.listener;
                    }
                } catch (Throwable ignored) {
                    IBinder callbackBinder = extraBundle.getBinder("extra_cross_process_callback");
                    if (callbackBinder != null) {
                        // queryLocalInterface gives back the local object when the callback lives
                        // in this process. Otherwise the binder is wrapped in a Proxy that makes
                        // IPC calls.
                        IInterface localInterface = callbackBinder.queryLocalInterface(IInstallCallback.Stub.DESCRIPTOR);
                        installCallback = localInterface instanceof IInstallCallback
                                ? (IInstallCallback) localInterface
                                : new IInstallCallback.Stub.Proxy(callbackBinder);
                    }
                }
            }

            // 已安装则直接打开应用，否则拉起安装器
            boolean openApp = true;
            Intent intent = null;
            // If the package is already present, its launch intent is used.
            // getLaunchIntentForPackage can return null, and that case finishes without launching
            // anything.
            if (packageName != null && packageName.length() > 0 && PackageChecker.isInstalled(this, packageName)) {
                try {
                    intent = getPackageManager().getLaunchIntentForPackage(packageName);
                } catch (Throwable t) {
                    throw new RuntimeException(t);
                }
            } else {
                Uri fileUri = getIntent().getData();
                // Without a content URI, which happens when createInstallIntent could not get one
                // from FileProvider, an ad in this process is reported with code 1. The activity
                // finishes, and the throw below lands in the outer catch.
                if (fileUri == null) {
                    if (adInfo != null) {
                        InstallEventHelper.reportInstallFailure(adInfo, adType, 1, "uri is not valid", "uri_invalid");
                    }
                    finish();
                }
                if (fileUri == null) {
                    throw new IllegalArgumentException("fileUri is illegal!");
                }
                intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
                openApp = false;
            }

            if (intent != null) {
                // setFlags replaces the flags, so both the launch intent and the installer intent
                // end up with exactly NEW_TASK and read-URI permission.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    // The install outcome is not read from the activity result; onResume checks
                    // whether the package is installed instead.
                    startActivityForResult(intent, 1001);
                    // 安装开始追踪 (install_started)
                    if (adInfo != null) {
                        // Elapsed realtime is used here because it never jumps with changes to the
                        // wall clock; onResume subtracts it to get install_duration.
                        installStartTime = SystemClock.elapsedRealtime();
                        String filePath = this.installFilePath != null ? this.installFilePath : "unknown";
                        if (InstallEventHelper.isTrackable(adInfo)) {
                            HashMap<String, Object> params = InstallEventHelper.buildTrackParams(adInfo);
                            params.put("install_type", "apk");
                            params.put("file_path", filePath);
                            params.put("file_size", this.installFileSize);
                            ObservabilityManager manager = ObservabilityManager.getInstance();
                            String requestId = adInfo.trackBackData.requestId;
                            String adTrackId = adInfo.trackId;
                            String adPackageName = InstallEventHelper.getPackageName(adInfo);
                            if (manager.enabled) {
                                try {
                                    EventBuilder event = new EventBuilder("install_started")
                                            .setRequestId(requestId)
                                            .setTrackId(adTrackId)
                                            .setAdType(adType);
                                    event.params.put("package_name", adPackageName);
                                    manager.track("install_started", event.addParams(params).build());
                                } catch (Exception e) {
                                    TapADLogger.e("ObservabilityManager: Error tracking install_started", e);
                                }
                            }
                        }
                    }
                } catch (Throwable t) {
                    // A failed installer start is reported with code 2; a failed app launch is
                    // logged and closes the trampoline with no app_launch.
                    if (!openApp) {
                        String openError = t.getMessage();
                        if (adInfo != null) {
                            InstallEventHelper.reportInstallFailure(
                                    adInfo,
                                    adType,
                                    2,
                                    openError == null ? "installer_start_exception" : openError,
                                    "installer_start_exception"
                            );
                        }
                    } else {
                        TapADLogger.e("Error launching " + packageName, t);
                        // The rethrow reaches the outer catch, which finishes the activity, so
                        // app_launch is not tracked.
                        throw t;
                    }
                }

                // Opening the app finishes at once. The install path keeps the activity alive so
                // that onResume can see the result.
                if (openApp) {
                    try {
                        String refRequestId = adInfo != null && adInfo.trackBackData != null
                                ? adInfo.trackBackData.requestId
                                : null;
                        String refTrackId = adInfo != null ? adInfo.trackId : null;
                        trackAppLaunch(refRequestId, refTrackId, packageName);
                    } catch (Throwable throwable) {
                    }

                    finish();
                }
            } else {
                finish();
            }
        } catch (Throwable e) {
            finish();
        }

        // This runs after every path above, including early finishes. AdInfo's own URL list wins
        // over the copy taken from the extras.
        if (adInfo != null && adInfo.installStartMonitorUrls != null && adInfo.installStartMonitorUrls.size() > 0) {
            MonitorUrlReporter.report(adInfo.installStartMonitorUrls, null, adInfo.getInstallStartMonitorHeaderListWrapper());
        } else if (installStartMonitorUrls != null && installStartMonitorUrls.size() > 0) {
            reportMonitorUrls(false);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // 仅处理 onPause 之后、间隔超过 500ms 的 onResume
        if (resumeCount < pauseCount) {
            long timeGap = SystemClock.elapsedRealtime() - lastPauseTime;

            // A short pause and resume is counted but ignored. For example, a pause at 10000 ms
            // and a resume at 10300 ms gives a gap of 300, so resumeCount is raised and nothing is
            // reported, and a later pause is needed to try again.
            if (timeGap > 500) {
                // A return with the package present counts as success; a return without it counts
                // as a user cancel with code 4.
                if (PackageChecker.isInstalled(this, packageName)) {
                    if (adInfo != null && adInfo.installedMonitorUrls != null && adInfo.installedMonitorUrls.size() > 0) {
                        MonitorUrlReporter.report(adInfo.installedMonitorUrls, null, adInfo.getInstalledMonitorHeaderListWrapper());
                    } else if (installedMonitorUrls != null && installedMonitorUrls.size() > 0) {
                        reportMonitorUrls(true);
                    }

                    // 安装完成追踪 (install_completed)
                    if (!installReported && adInfo != null) {
                        // If install_started was never recorded, installStartTime is still -1 and
                        // the duration is 0. A start at 5000 ms and a resume at 65000 ms gives
                        // 60000.
                        long durationMs = installStartTime > 0 ? SystemClock.elapsedRealtime() - installStartTime : 0;
                        String pack = packageName;
                        // The appInfo name is tried only when packageName is null or empty. If
                        // that name is also missing, pack stays as it was.
                        if (pack == null || pack.length() <= 0) {
                            pack = (adInfo.appInfo != null && adInfo.appInfo.packageName != null && !adInfo.appInfo.packageName.isEmpty())
                                    ? adInfo.appInfo.packageName : packageName;
                        }
                        if (InstallEventHelper.isTrackable(adInfo)) {
                            HashMap<String, Object> params = InstallEventHelper.buildTrackParams(adInfo);
                            params.put("install_type", "apk");
                            params.put("installed_package", pack);
                            ObservabilityManager manager = ObservabilityManager.getInstance();
                            String requestId = adInfo.trackBackData.requestId;
                            String adTrackId = adInfo.trackId;
                            if (manager.enabled) {
                                try {
                                    EventBuilder event = new EventBuilder("install_completed")
                                            .setRequestId(requestId)
                                            .setTrackId(adTrackId)
                                            .setAdType(adType);
                                    event.params.put("package_name", pack);
                                    event.params.put("install_duration", durationMs);
                                    manager.track("install_completed", event.addParams(params).build());
                                } catch (Exception e) {
                                    TapADLogger.e("ObservabilityManager: Error tracking install_completed", e);
                                }
                            }
                        }
                        // This is set even when the ad is not trackable or tracking is off, so
                        // install_completed is attempted at most once per activity.
                        installReported = true;
                    }

                    // 打开应用追踪
                    try {
                        String refRequestId = adInfo != null && adInfo.trackBackData != null
                                ? adInfo.trackBackData.requestId
                                : null;
                        String refTrackId = adInfo != null ? adInfo.trackId : null;

                        // 检查是否是首次启动
                        boolean isFirstLaunch = false;
                        try {
                            // The flag is stored per package in private preferences. The first
                            // successful return for a package records it and tracks a first
                            // launch; every later one tracks app_launch.
                            SharedPreferences sp = getSharedPreferences("tapad_app_open_sp", Context.MODE_PRIVATE);
                            String key = "first_launch_recorded_" + packageName;
                            isFirstLaunch = !sp.getBoolean(key, false);
                            if (isFirstLaunch) {
                                sp.edit().putBoolean(key, true).apply();
                            }
                        } catch (Throwable ignored) {
                        }

                        if (isFirstLaunch) {
                            // 首次启动
                            ObservabilityManager.getInstance().trackAppFirstLaunch(
                                    refRequestId, refTrackId, packageName);
                        } else {
                            // 再次启动上报 app_launch
                            trackAppLaunch(refRequestId, refTrackId, packageName);
                        }
                    } catch (Throwable ignored) {
                    }

                    // The same-process listener takes priority over the remote callback. The
                    // remote callback is called only if its binder is still alive, and any IPC
                    // failure is swallowed.
                    if (adListener != null) {
                        adListener.onInstallResult(true);
                        adListener = null;
                    } else if (installCallback != null) {
                        try {
                            if (installCallback.asBinder().isBinderAlive()) {
                                installCallback.onInstallResult(true);
                            }
                        } catch (Throwable ignored) {
                        }
                    }
                } else {
                    if (adInfo != null) {
                        InstallEventHelper.reportInstallFailure(adInfo, adType, 4, "user cancel", "user_cancel");
                    }
                    if (adListener != null) {
                        adListener.onInstallResult(false);
                        adListener = null;
                    } else if (installCallback != null) {
                        try {
                            if (installCallback.asBinder().isBinderAlive()) {
                                installCallback.onInstallResult(false);
                            }
                        } catch (Throwable ignored) {
                        }
                    }
                }

                // Every resume that passes the pause and gap check ends the activity, whether the
                // install succeeded or was cancelled.
                finish();
            }

            // The resume is counted even when the gap was too short, which balances it against the
            // pause that came before.
            resumeCount++;
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void onRestart() {
        super.onRestart();
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // The time is taken on the same elapsed clock that onResume compares against.
        pauseCount++;
        lastPauseTime = SystemClock.elapsedRealtime();
    }

    /**
     * Builds the intent that starts this activity for an APK. The file URI comes from FileProvider
     * with the authority being the host package name plus ".com.tds.ad.fileprovider", so a package
     * "com.example.game" gives "com.example.game.com.tds.ad.fileprovider". If that lookup fails,
     * the error is reported and the data is null, which onCreate treats as uri_invalid unless the
     * app is already installed.
     */
    public static Intent createInstallIntent(Context context,
                                             File apkFile,
                                             @Nullable AdInfo adInfo,
                                             @Nullable InstallManager.InstallListener callback,
                                             @Nullable BiddingInfo adType) {
        // 获取FileProvider适配的URI
        Uri fileUri = null;
        if (context != null) {
            try {
                String authority = context.getPackageName() + ".com.tds.ad.fileprovider";
                fileUri = FileProvider.getUriForFile(context, authority, apkFile);
            } catch (Throwable e) {
                ErrorReporter.report(ErrorType.FAIL_TO_GET_INSTALL_FILE_URI, e, Collections.emptyMap());
            }
        }

        Intent intent = new Intent(context, Stub_Install_or_OpenApp_Translucent_Activity.class);

        try {
            intent.setData(fileUri);
            // Without adInfo the intent has no extras at all, so onCreate can only act on the data
            // URI.
            if (adInfo != null) {
                Bundle bundle = new Bundle();
                // Both binders wrap the same callback. onCreate tries the AdInfoBinder first and
                // uses the wrapper only when that cast fails.
                bundle.putBinder("extra_binder_ad_info", new AdInfoBinder(adInfo, callback));
                bundle.putBinder("extra_cross_process_callback", new InstallCallbackWrapper(callback));

                try {
                    // A throw here, for example from a null appInfo or a list that is not an
                    // ArrayList, skips the rest of the extras, while the two binders already
                    // placed in the bundle are kept.
                    bundle.putString("extra_package_name", adInfo.appInfo.packageName);
                    bundle.putString("extra_tracker_id", adInfo.trackId);
                    bundle.putLong("extra_space_id", adInfo.spaceId);
                    bundle.putInt("extra_sample_ratio", adInfo.sampleRatioInstall);

                    bundle.putStringArrayList("extra_install_monitor_urls",
                            (ArrayList<String>) adInfo.installStartMonitorUrls);
                    bundle.putStringArrayList("extra_installed_monitor_urls",
                            (ArrayList<String>) adInfo.installedMonitorUrls);
                    if (adInfo.comprehensiveHeaders != null) {
                        bundle.putParcelableArrayList("extra_install_monitor_header_list",
                                adInfo.comprehensiveHeaders.installStartMonitorHeaders);
                        bundle.putParcelableArrayList("extra_installed_monitor_header_list",
                                adInfo.comprehensiveHeaders.installedMonitorHeaders);
                    }

                    // 保存广告类型和安装文件信息（用于 ObservabilityManager）
                    if (adType != null) {
                        bundle.putString("extra_ad_type", adType.name());
                    }
                    if (apkFile != null) {
                        bundle.putString("extra_install_file_path", apkFile.getAbsolutePath());
                        // File.length() is 0 if the file does not exist, which is the same as the
                        // default onCreate uses.
                        bundle.putLong("extra_install_file_size", apkFile.length());
                    }
                } catch (Throwable ignored) {
                }

                intent.putExtras(bundle);
            }
        } catch (Throwable ignored) {
        }

        return intent;
    }

    /**
     * The fallback path for monitor URLs when no AdInfo reached this process. It reports only if a
     * non-empty trackId and a real space id came through the extras, choosing the installed lists
     * or the install-start lists by the flag.
     */
    public final void reportMonitorUrls(boolean isInstalled) {
        boolean callerInfoValid = false;
        SdkContext.get();
        if (adInfo == null && trackId != null && trackId.length() > 0 && spaceId.longValue() != Long.MAX_VALUE) {
            callerInfoValid = true;
        }

        if (callerInfoValid) {
            if (!isInstalled) {
                MonitorUrlReporter.report(installStartMonitorUrls, null, installStartMonitorHeaderList);
            } else {
                MonitorUrlReporter.report(installedMonitorUrls, null, installedMonitorHeaderList);
            }
        }
    }

    //region Private
    private void trackAppLaunch(String requestId, String adTrackId, String launchPackageName) {
        // Sends a flat app_launch map with a wall-clock timestamp, but only when observability is
        // on. Errors are logged and never thrown to the caller.
        ObservabilityManager manager = ObservabilityManager.getInstance();
        if (manager.enabled) {
            try {
                HashMap<String, Object> event = new HashMap<>();
                event.put("event", "app_launch");
                event.put("timestamp", System.currentTimeMillis());
                event.put("request_id", requestId);
                event.put("track_id", adTrackId);
                event.put("package_name", launchPackageName);
                manager.track("app_launch", event);
            } catch (Exception e) {
                TapADLogger.e("ObservabilityManager: Error tracking app_launch", e);
            }
        }
    }
    //endregion
}
