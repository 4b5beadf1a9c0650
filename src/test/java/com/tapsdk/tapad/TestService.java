package com.tapsdk.tapad;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.AdService;

/**
 * Starts the ad service stand-in with the test inventory and points the SDK at it.
 */
final class TestService {

    static AdService start() throws Exception {
        String inventory = new String(Files.readAllBytes(Paths.get("src/test/resources/inventory.json")), StandardCharsets.UTF_8);
        AdService service = new AdService(inventory, new File("src/test/resources/materials"));
        System.setProperty("tapad.service.url", service.start());
        return service;
    }

    /**
     * Runs the main looper until done holds, for at most five seconds.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    static JSONObject body(List<AdService.Request> requests, int index) throws Exception {
        return new JSONObject(requests.get(index).body);
    }

    /**
     * Waits for the event of that name to reach the stand-in, and gives it.
     */
    static JSONObject event(AdService service, String name) throws Exception {
        String mark = "\"event\":\"" + name + "\"";
        await(() -> service.received("/event").stream().anyMatch(request -> request.body.contains(mark)));
        for (AdService.Request request : service.received("/event")) {
            if (request.body.contains(mark)) {
                return new JSONObject(request.body);
            }
        }
        return null;
    }
}
