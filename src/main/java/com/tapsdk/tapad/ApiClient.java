/*
 * Three blocking calls share open and copy: post sends a JSON body to the configured base URL and
 * decodes the answer with GSON, get returns a body as bytes, and download streams one into a file
 * with optional progress. Android forbids network calls on the main thread, so callers here run
 * them through AsyncResult. Any status of 400 or above fails with IOException before the body is
 * read.
 */
package com.tapsdk.tapad;

import androidx.annotation.Nullable;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Blocking JSON over HTTP to the ad service at the system property tapad.service.url.
 */
public final class ApiClient {

    public interface Progress {
        void onProgress(int percent);
    }

    /**
     * Reads answers: a field from its snake_case key.
     */
    public static final Gson GSON = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

    public static <T> T post(String path, JSONObject body, Class<T> type) throws IOException {
        // The property is read on every call, so it can be set after the class loads; the path is
        // appended unchanged.
        String base = System.getProperty("tapad.service.url");
        if (base == null || base.isEmpty()) {
            throw new IOException("tapad.service.url is not set");
        }
        HttpURLConnection connection = open(base + path, null);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        // Closing the stream finishes the body before copy asks for the status.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        copy(connection, answer, null);
        // The answer is read as UTF-8 whatever charset the server names; with the naming policy, a
        // field such as trackId is read from the key track_id.
        return GSON.fromJson(answer.toString("UTF-8"), type);
    }

    public static byte[] get(String url, @Nullable Map<String, String> headers) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        copy(open(url, headers), body, null);
        return body.toByteArray();
    }

    public static void download(String url, File file, @Nullable Progress progress) throws IOException {
        HttpURLConnection connection = open(url, null);
        // getParentFile is null for a bare file name, and then no directories are made.
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        // The file is created before the status is checked, so after an HTTP error or a broken
        // transfer it remains empty or partly written.
        try (OutputStream out = new FileOutputStream(file)) {
            copy(connection, out, progress);
        }
    }

    private static HttpURLConnection open(String url, @Nullable Map<String, String> headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Both limits are 10 seconds; a stalled connect or read ends in an IOException.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        return connection;
    }

    private static void copy(HttpURLConnection connection, OutputStream out, @Nullable Progress progress) throws IOException {
        // getResponseCode sends the request if it has not gone out yet.
        int code = connection.getResponseCode();
        if (code >= 400) {
            throw new IOException("HTTP " + code + " for " + connection.getURL());
        }
        // The length is -1 when the server gives none, and that turns progress reports off.
        long total = connection.getContentLengthLong();
        long done = 0;
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of stream; with a non-empty buffer it never returns 0.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                done += n;
                if (progress != null && total > 0) {
                    // Multiplying before dividing keeps whole percents: 500 of 2000 bytes gives
                    // 25. Each chunk reports, so the same percent may repeat.
                    progress.onProgress((int) (done * 100 / total));
                }
            }
        }
    }
}
