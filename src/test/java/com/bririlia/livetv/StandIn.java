/*
 * Gives tests three tools: starting BackendStandIn and choosing its account state, reading back
 * the logs it has received, and running the Robolectric main looper until a condition holds.
 * Requests go over plain HTTP to the same base address the app uses through NetworkBuilder.
 */
package com.bririlia.livetv;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bririlia.livetv.data.network.NetworkBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import backend.BackendStandIn;

/**
 * Test helper: starts the backend stand-in, sets its account state and reads the logs it got.
 */
public class StandIn {
    public static void start(String accountState) throws Exception {
        // The account state is set right after the server starts, so the app's first request
        // already sees it.
        BackendStandIn.start();
        get("/stand-in/account?state=" + accountState);
    }

    public static JsonArray logs() throws Exception {
        // The logs come back as a JSON array of objects, which the tests filter by type and
        // broadcast id.
        return JsonParser.parseString(get("/stand-in/logs")).getAsJsonArray();
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("condition not met in time", System.currentTimeMillis() < end);
            // Idling the main looper delivers the Retrofit callbacks queued for the main thread,
            // and the short sleep gives the network threads time to answer.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static String get(String path) throws Exception {
        // A path starting with "/" replaces the base URL's path and keeps its scheme, host and
        // port.
        try (InputStream in = new URL(new URL(NetworkBuilder.BASE_URL), path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
