/*
 * Holds the process-wide SDK state: the application context, the current TapAdConfig and the last
 * media id, reached through the singleton returned by get(). init runs once under a class lock. It
 * stores the config and context, records screen metrics, writes a volume setting and sets up the
 * OAID source. It then starts an async config fetch handled by ConfigLoadCallback, marks the SDK
 * initialized and assembles a device report. update swaps the config and refetches, telling the
 * fetch whether the media id changed. createAdNative and uploadUserAction read tapAdConfig, so
 * they see null until init or update has set it.
 */
package com.tapsdk.tapad;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.tapsdk.tapad.log.TapADLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class TapAdManager {

    /**
     * Created once in the constructor and shared by every uploadUserAction call on this instance.
     */
    @NonNull private final UserActionModel userActionModel;

    /**
     * Both fields are volatile, so values written inside init's lock are visible to callers that
     * read them without the lock, such as createAdNative.
     */
    @Nullable public volatile Context appContext;

    @Nullable public volatile TapAdConfig tapAdConfig;
    /**
     * Media id of the config last sent to the fetch; update compares the new id against it.
     */
    private volatile long lastMediaId;
    /**
     * Static, so once init completes on any TapAdManager, init on every instance returns early.
     */
    private static volatile boolean initialized;

    /**
     * The holder class is initialized on the first get() call. Class initialization runs once, so
     * every get() returns this same instance.
     */
    public static final class InstanceHolder {

        public static final TapAdManager instance = new TapAdManager();
    }

    public TapAdManager() {
        userActionModel = new UserActionModel();
    }

    public void init(@NonNull Context context, @NonNull TapAdConfig config) {
        // The class lock makes concurrent init calls run one at a time; the second caller then
        // sees initialized and returns.
        synchronized (TapAdManager.class) {
            if (initialized) {
                return;
            }

            // A null config returns before initialized is set, so a later call with a real config
            // can still initialize.
            if (config == null) {
                return;
            }

            this.tapAdConfig = config;
            lastMediaId = config.mMediaId;

            // The application context is kept rather than the caller's context, so the long-lived
            // singleton does not hold a reference to an Activity.
            appContext = context.getApplicationContext();

            AppInitializer.INSTANCE.init(context);
            // 记录屏幕密度与高度（仅首次）
            if (!ScreenInfo.initialized && appContext != null) {
                DisplayMetrics displayMetrics = appContext.getResources().getDisplayMetrics();
                ScreenInfo.density = displayMetrics.density;
                ScreenInfo.heightPixels = displayMetrics.heightPixels;
                ScreenInfo.initialized = true;
            }
            new LocalSettings(context).put("settings_volume_state", "0");

            // OAID setup happens only when a custom controller is supplied. A non-empty developer
            // OAID is used as is and initialize is skipped. Otherwise initialize runs, and its
            // exceptions are swallowed so init carries on.
            if (config.mCustomController != null) {
                OaidManager.config = OaidConfigFactory.create(config);
                if (config.mCustomController.getDevOaid() != null && config.mCustomController.getDevOaid().length() != 0) {
                    OaidManager.OaidHolder.manager.setDevOaid(config.mCustomController.getDevOaid());
                } else {
                    try {
                        OaidManager.OaidHolder.manager.initialize(ParamSet.create("OaidModel"));
                    } catch (Exception ignore) {
                    }
                }
            }

            // Passes false because there is no earlier media id to compare against. The result
            // arrives later through ConfigLoadCallback.
            updateConfigurationAsync(false);

            initialized = true;
            // getDeviceInfo reads appContext through get(), so the Screen and Identifiers sections
            // appear only when init ran on the singleton.
            getDeviceInfo();

            // The provider is installed only when a context exists and the
            // sdk_oaid_manufacturer_open switch reads 1.
            if (appContext != null && ((Integer) SdkSwitches.get("sdk_oaid_manufacturer_open", Integer.class, 1)) == 1) {
                OaidManager.OaidHolder.manager.setProvider(new OaidProvider(context.getApplicationContext()));
            }
        }
    }

    /**
     * Asks only for those of the two permissions not yet granted; when both are granted nothing
     * happens.
     */
    public void requestPermissionIfNecessary(@NonNull Context context) {
        String[] permissionList = new String[]{
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION
        };
        List<String> requestList = new ArrayList<>();
        for (String permission : permissionList) {
            if (!PermissionChecker.isGranted(context, permission)) {
                requestList.add(permission);
            }
        }

        // Example: if READ_PHONE_STATE is granted and location is not, the request array holds
        // only ACCESS_FINE_LOCATION.
        if (requestList.size() > 0) {
            try {
                Activity activity = ActivityResolver.resolve(context);
                String[] requestPermissionList = requestList.toArray(new String[0]);

                // 权限申请埋点
                try {
                    // A tracking failure is logged on its own, so it does not stop the permission
                    // request that follows.
                    PermissionTracker.get().onRequest(requestPermissionList);
                } catch (Exception e) {
                    TapADLogger.e("Error tracking permission request", e);
                }

                // 10001 is the request code handed back to the Activity's permission result
                // callback. Any Throwable from resolving the Activity or requesting is logged by
                // the outer catch instead of being thrown.
                ActivityCompat.requestPermissions(activity, requestPermissionList, 10001);
            } catch (Throwable e) {
                TapADLogger.e("request permission error:" + e);
            }
        }
    }

    /**
     * 条件动态请求权限。
     * 若为 false，则与 {@link #requestPermissionIfNecessary(Context)} 行为一致；
     * 若为 true，则仅在本应用范围内首次调用 {@link #requestPermissionIfNecessary(Context, boolean)} 时请求权限。
     * @param context 上下文
     * @param once  true=仅首次请求，false=与原方法一致（总是尝试请求未授予的权限）
     */
    public void requestPermissionIfNecessary(@NonNull Context context, boolean once) {
        if (!once) {
            requestPermissionIfNecessary(context);
            return;
        }

        // A missing value (null) counts as false, so the first call with once=true goes on to
        // request.
        Object requested = PersistentStore.get().get("permission_requested", Boolean.class, StorageType.PERSISTENT);
        if ((Boolean) (requested != null ? requested : Boolean.FALSE)) {
            return;
        }
        requestPermissionIfNecessary(context);
        PersistentStore.get().put("permission_requested", true, StorageType.PERSISTENT);
    }

    private void updateConfigurationAsync(boolean isMediaChanged) {
        // The adapter wraps ConfigLoadCallback; the fetch receives whatever tapAdConfig holds at
        // this moment.
        ConfigManager.Holder.instance.fetchConfig(tapAdConfig, isMediaChanged)
                .subscribe(new ResultCallbackAdapter(new ConfigLoadCallback()));
    }


    /**
     * 汇总设备信息
     */
    private static String getDeviceInfo() {
        // 512 is only the starting capacity; the builder grows as sections are appended.
        StringBuilder sb = new StringBuilder(512);

        sb.append("[TapAd Init] Device Info").append('\n');
        // 硬件品牌
        sb.append("[Device]")
                .append('\n');
        // 设备制造商
        sb.append(" - MANUFACTURER: ")
                .append(Build.MANUFACTURER)
                .append('\n');
        // 品牌
        sb.append(" - BRAND: ")
                .append(Build.BRAND)
                .append('\n');
        // 型号
        sb.append(" - MODEL: ")
                .append(Build.MODEL)
                .append('\n');
        // AP/产品名称（通常是顶级设备代号或平台名）
        sb.append(" - PRODUCT: ")
                .append(Build.PRODUCT)
                .append('\n');
        // 设备代号
        sb.append(" - DEVICE: ")
                .append(Build.DEVICE)
                .append('\n');
        // 主板
        sb.append(" - BOARD: ")
                .append(Build.BOARD)
                .append('\n');
        // 硬件平台/芯片
        sb.append(" - HARDWARE: ")
                .append(Build.HARDWARE)
                .append('\n');

        // SOC_MANUFACTURER and SOC_MODEL exist only from API 31 (S), hence both the version check
        // and the catch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            try {
                sb.append(" - SOC_MANUFACTURER: ")
                        .append(Build.SOC_MANUFACTURER)
                        .append('\n');
                sb.append(" - SOC_MODEL: ")
                        .append(Build.SOC_MODEL)
                        .append('\n');
            } catch (Throwable ignore) {
            }
        }
        sb.append(" - BOOTLOADER: ")
                .append(Build.BOOTLOADER)
                .append('\n');
        sb.append(" - FINGERPRINT: ")
                .append(Build.FINGERPRINT)
                .append('\n');
        sb.append(" - DISPLAY: ")
                .append(Build.DISPLAY)
                .append('\n');

        // 其他标识
        sb.append(" - ID: ")
                .append(Build.ID)
                .append('\n');
        sb.append(" - TAGS: ")
                .append(Build.TAGS)
                .append('\n');
        sb.append(" - TYPE: ")
                .append(Build.TYPE)
                .append('\n');
        sb.append(" - USER: ")
                .append(Build.USER)
                .append('\n');
        sb.append(" - HOST: ")
                .append(Build.HOST)
                .append('\n');
        sb.append(" - TIME: ")
                .append(Build.TIME)
                .append('\n');

        // -------- CPU / ABI --------
        // 设备 CPU 架构
        sb.append("[CPU/ABI]")
                .append('\n');
        // Each group of fields that may be absent on older releases is wrapped in a catch, so a
        // missing field drops only that group and not the whole report.
        try {
            // 32 位和 64 位 ABI 列表
            sb.append(" - SUPPORTED_ABIS: ")
                    .append(Arrays.toString(Build.SUPPORTED_ABIS))
                    .append('\n');
            sb.append(" - SUPPORTED_32_BIT_ABIS: ")
                    .append(Arrays.toString(Build.SUPPORTED_32_BIT_ABIS))
                    .append('\n');
            sb.append(" - SUPPORTED_64_BIT_ABIS: ")
                    .append(Arrays.toString(Build.SUPPORTED_64_BIT_ABIS))
                    .append('\n');
        } catch (Throwable ignore) {
        }
        // 兼容字段
        sb.append(" - CPU_ABI: ")
                .append(Build.CPU_ABI)
                .append('\n');
        sb.append(" - CPU_ABI2: ")
                .append(Build.CPU_ABI2)
                .append('\n');

        // -------- OS版本 --------
        // 系统版本
        sb.append("[OS]").append('\n');
        sb.append(" - VERSION.RELEASE: ")
                .append(Build.VERSION.RELEASE).append('\n');
        sb.append(" - VERSION.CODENAME: ")
                .append(Build.VERSION.CODENAME).append('\n');
        sb.append(" - VERSION.INCREMENTAL: ")
                .append(Build.VERSION.INCREMENTAL).append('\n');
        sb.append(" - VERSION.SDK_INT: ")
                .append(Build.VERSION.SDK_INT).append('\n');
        sb.append(" - VERSION.SDK: ")
                .append(Build.VERSION.SDK).append('\n');
        // 补丁信息
        try {
            sb.append(" - VERSION.BASE_OS: ")
                    .append(Build.VERSION.BASE_OS).append('\n');
            sb.append(" - VERSION.SECURITY_PATCH: ")
                    .append(Build.VERSION.SECURITY_PATCH).append('\n');
            sb.append(" - VERSION.PREVIEW_SDK_INT: ")
                    .append(Build.VERSION.PREVIEW_SDK_INT).append('\n');
        } catch (Throwable ignore) {
        }
        // Android 12+ 额外字段
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            try {
                sb.append(" - VERSION.MEDIA_PERFORMANCE_CLASS: ")
                        .append(Build.VERSION.MEDIA_PERFORMANCE_CLASS).append('\n');
            } catch (Throwable ignore) {
            }
        }

        // -------- 屏幕信息（依赖 Context） --------
        Context context = TapAdManager.get().appContext;
        // A null context, as before init sets it, skips the Screen section.
        if (context != null) {
            try {
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                sb.append("[Screen]")
                        .append('\n');
                sb.append(" - RESOLUTION_PX: ")
                        .append(dm.widthPixels).append('x').append(dm.heightPixels)
                        .append('\n');
                sb.append(" - DENSITY: ").append(dm.density)
                        .append(" (dpi=").append(dm.densityDpi).append(")").append('\n');
            } catch (Throwable ignore) {
            }
        }
        sb.append("[Locale]").append('\n');
        Locale locale = Locale.getDefault();
        // A null locale or time zone is written as an empty string rather than "null".
        sb.append(" - LOCALE: ").append(locale != null ? locale.toString() : "")
                .append('\n');
        TimeZone tz = TimeZone.getDefault();
        sb.append(" - TIMEZONE: ").append(tz != null ? tz.getID() : "")
                .append('\n');

        // -------- ANDROID_ID --------
        if (context != null) {
            // Unlike the other entries, the ANDROID_ID entry ends without a trailing newline.
            try {
                String androidId = Settings.Secure.getString(
                        context.getContentResolver(),
                        Settings.Secure.ANDROID_ID
                );
                sb.append("[Identifiers]").append('\n');
                sb.append(" - ANDROID_ID: ").append(androidId);
            } catch (Throwable ignore) {
            }
        }

        return sb.toString();
    }

    public static TapAdManager get() {
        return InstanceHolder.instance;
    }

    /**
     * The loader gets the current tapAdConfig, which is null until init or update has set it.
     */
    public TapAdNative createAdNative(@NonNull Context context) {
        return new NativeAdLoader(context, tapAdConfig);
    }

    /**
     * The old id is compared before it is overwritten. Example: lastMediaId 1001 and a new config
     * with 1002 fetch with true, then store 1002; calling again with 1002 fetches with false.
     */
    public void update(TapAdConfig config) {
        this.tapAdConfig = config;
        updateConfigurationAsync(tapAdConfig.mMediaId != lastMediaId);
        this.lastMediaId = tapAdConfig.mMediaId;
    }

    public void uploadUserAction(@NonNull UserAction[] actions, @NonNull Callback callback) {
        // Reads the config through the singleton rather than this. The wrapper turns upload errors
        // into AdException for the caller's Callback.
        userActionModel.upload(actions, TapAdManager.get().tapAdConfig, new UserActionCallback(callback));
    }
}
