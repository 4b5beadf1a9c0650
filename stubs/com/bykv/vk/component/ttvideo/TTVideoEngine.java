/*
 * Stand-in for the outside video engine, which no package registry serves. It has only the members
 * that this project calls, and keeps what it is told so that a caller can read it back; it decodes
 * and shows nothing.
 */
package com.bykv.vk.component.ttvideo;

import android.content.Context;

import com.bykv.vk.component.ttvideo.log.VideoEventEngineUploader;

import java.util.HashMap;
import java.util.Map;

public class TTVideoEngine {

    public static String[] cacheFileKeys;
    public static final Map<Integer, Object> globalValues = new HashMap<>();
    public static VideoEventEngineUploader videoEventUploader;
    public static int dataLoaderStarts;

    public final Map<Integer, Integer> options = new HashMap<>();
    public int maxRetryCount;
    public boolean screenOnWhilePlaying;
    public String directUrl;
    public boolean playing;
    public boolean muted;
    public boolean released;

    public TTVideoEngine(Context context, int type) {
    }

    public static void setCacheInfoLists(String[] keys, long[] maxBytes) {
        cacheFileKeys = keys;
    }

    public static void setStringValue(int key, String value) {
        globalValues.put(key, value);
    }

    public static void setIntValue(int key, int value) {
        globalValues.put(key, value);
    }

    public static void setVideoEventUploader(VideoEventEngineUploader uploader) {
        videoEventUploader = uploader;
    }

    public static void startDataLoader(Context context) {
        dataLoaderStarts++;
    }

    public void setIntOption(int key, int value) {
        options.put(key, value);
    }

    public void setMaxRetryCount(int count) {
        maxRetryCount = count;
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        screenOnWhilePlaying = screenOn;
    }

    public void setDirectURL(String url) {
        directUrl = url;
    }

    /**
     * Fails as a player does without a source or after release.
     */
    public void play() {
        if (directUrl == null || released) {
            throw new IllegalStateException("no source to play");
        }
        playing = true;
    }

    public void pause() {
        playing = false;
    }

    public void setIsMute(boolean mute) {
        muted = mute;
    }

    public void release() {
        playing = false;
        released = true;
    }
}
