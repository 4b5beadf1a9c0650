/*
 * Checks that VideoEngineHelper keeps only the first init call's settings, that every engine it
 * creates shares a single data loader start and gets fixed engine defaults, and that the log
 * switch moves both log levels together.
 */
package com.lorradex.player;

import static org.junit.Assert.*;

import com.bykv.vk.component.ttvideo.*;
import com.bykv.vk.component.ttvideo.log.*;
import com.bykv.vk.component.ttvideo.mediakit.medialoader.*;
import com.bykv.vk.component.ttvideo.utils.*;
import org.junit.*;

public class VideoEngineHelperTest {

    @Test
    public void settingsApplyOnceAndEnginesShareOneDataLoader() {
        VideoEventEngineUploader uploader = new VideoEventEngineUploader() {
        };
        VideoEngineHelper.init(null, "720p", 300, new String[]{"key"}, new long[]{1024L}, uploader);
        // A second init with other values must change nothing, so the asserts below still see the
        // first call's values and uploader.
        VideoEngineHelper.init(null, "1080p", 500, new String[]{"other"}, new long[]{1L}, null);
        assertEquals("720p", TTVideoEngine.globalValues.get(0));
        assertEquals(300, TTVideoEngine.globalValues.get(1));
        assertEquals("key", TTVideoEngine.cacheFileKeys[0]);
        assertSame(uploader, TTVideoEngine.videoEventUploader);

        TTVideoEngine engine = VideoEngineHelper.createEngine(null);
        // The second engine must not start the data loader again, so the count stays at one.
        VideoEngineHelper.createEngine(null);
        assertEquals(1, TTVideoEngine.dataLoaderStarts);
        assertEquals(Integer.valueOf(1), engine.options.get(160));
        assertEquals(2, engine.maxRetryCount);
        assertTrue(engine.screenOnWhilePlaying);

        VideoEngineHelper.setLogEnabled(true);
        assertEquals(1, TTVideoEngineLog.level);
        assertEquals(1, AVMDLLog.level);
        VideoEngineHelper.setLogEnabled(false);
        assertEquals(0, TTVideoEngineLog.level);
        assertEquals(0, AVMDLLog.level);
    }
}
