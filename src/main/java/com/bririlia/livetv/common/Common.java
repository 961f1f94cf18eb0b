/*
 * Keeps static state for the life of the process that every screen reads. The header map goes to
 * each content call in NetworkService, and the box id is held alongside it. Both are replaced
 * whole by their setters.
 */
package com.bririlia.livetv.common;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

/**
 * Process-wide state: the request headers (the "token" header) and the id of this box.
 */
public class Common {
    private static HashMap<String, String> headers = new HashMap<>();
    private static String boxId = "";

    public static HashMap<String, String> getHeaders() {
        // Returns the live map, so an edit made through this getter changes what every later call
        // sends.
        return headers;
    }

    public static void setHeaders(HashMap<String, String> headers) {
        Common.headers = headers;
    }

    public static String getBoxId() {
        return boxId;
    }

    public static void setBoxId(String boxId) {
        Common.boxId = boxId;
    }

    /**
     * Starts the app again from its launcher activity in a fresh task.
     */
    public static void restartApp(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // CLEAR_TASK finishes every activity in the existing task before the launcher starts, and
        // it needs NEW_TASK with it; NEW_TASK also lets a non-activity context start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
