/*
 * Configures the TTVideoEngine library's process-wide settings once, switches its two loggers on
 * or off together, and builds player engines with fixed per-engine options. Two static flags hold
 * the shared state: one guards the global configuration, the other ensures the data loader is
 * started by the first engine creation only.
 */
package com.lorradex.player;

import android.content.Context;

import com.lorradex.ui.ExceptionLogger;
import com.bykv.vk.component.ttvideo.TTVideoEngine;
import com.bykv.vk.component.ttvideo.log.VideoEventEngineUploader;
import com.bykv.vk.component.ttvideo.mediakit.medialoader.AVMDLLog;
import com.bykv.vk.component.ttvideo.utils.TTVideoEngineLog;

import java.util.concurrent.atomic.AtomicBoolean;

public class VideoEngineHelper {

    /**
     * Set by init whether or not configuration succeeded, so a throwing configuration is not
     * attempted again.
     */
    public static volatile boolean initialized;
    public static final AtomicBoolean loaderStarted = new AtomicBoolean(false);

    public static void init(
            Context context,
            String defaultQuality,
            int maxCacheSizeMb,
            String[] cacheFileKeys,
            long[] cacheFileMaxBytes,
            VideoEventEngineUploader uploader
    ) {
        // Any call after the first returns here, so its arguments are ignored.
        if (initialized) return;

        try {
            TTVideoEngine.setCacheInfoLists(cacheFileKeys, cacheFileMaxBytes);
            // Global engine settings, passed by raw key
            TTVideoEngine.setStringValue(0, defaultQuality);
            TTVideoEngine.setIntValue(1, maxCacheSizeMb);
            TTVideoEngine.setIntValue(11, 5);
            TTVideoEngine.setIntValue(2, 10);
            TTVideoEngine.setIntValue(3, 10);
            TTVideoEngine.setIntValue(4, 3);
            TTVideoEngine.setVideoEventUploader(uploader);
        } catch (Exception e) {
            // Errors are logged and swallowed; the flag below is still set.
            ExceptionLogger.log(e);
        }

        initialized = true;
    }

    public static void setLogEnabled(boolean enabled) {
        if (enabled) {
            // The second argument switches logging: 1 turns it on, 0 turns it off.
            TTVideoEngineLog.turnOn(1, 1);
            AVMDLLog.turnOn(1, 1);
        } else {
            TTVideoEngineLog.turnOn(1, 0);
            AVMDLLog.turnOn(1, 0);
        }
    }

    public static TTVideoEngine createEngine(Context context) {
        // The data loader is started only once for all engines
        if (!loaderStarted.getAndSet(true)) {
            TTVideoEngine.startDataLoader(context);
        }
        TTVideoEngine engine = new TTVideoEngine(context, 0);
        engine.setIntOption(160, 1);
        engine.setIntOption(11, 10);
        engine.setIntOption(12, 10);
        engine.setMaxRetryCount(2);
        engine.setScreenOnWhilePlaying(true);
        return engine;
    }
}
