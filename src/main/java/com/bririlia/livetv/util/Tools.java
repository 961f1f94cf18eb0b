/*
 * Static device helpers: a connectivity check through the stored context, the first wired or
 * wireless MAC address, the SD-card state, whole-day differences between dates, and a short toast.
 * Only isInternetAvailable depends on the stored context.
 */
package com.bririlia.livetv.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.Toast;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Date;

/**
 * Device helpers. setContext must be called with the application context before
 * isInternetAvailable.
 */
public class Tools {
    /**
     * A single static context is kept for the whole process; setContext replaces it.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context context;

    public static void setContext(Context context) {
        Tools.context = context;
    }

    public static boolean isInternetAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when there is no active network, which counts as
        // offline.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The hardware address of the wired or wireless interface as AA:BB:CC:DD:EE:FF, or
     * 02:00:00:00:00:00 when the system hides it.
     */
    public static String getMacAddress() {
        try {
            // Interfaces are tried in the order the system lists them, and the first match wins.
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = intf.getHardwareAddress();
                // Skips loopback and virtual interfaces: only names starting with eth or wlan and
                // carrying exactly six address bytes qualify.
                if (mac == null || mac.length != 6
                        || !(intf.getName().startsWith("eth") || intf.getName().startsWith("wlan"))) {
                    continue;
                }
                StringBuilder builder = new StringBuilder();
                for (byte b : mac) {
                    if (builder.length() > 0) {
                        builder.append(':');
                    }
                    // For a byte argument, %02X formats the unsigned value, so -1 becomes "FF" and
                    // 10 becomes "0A".
                    builder.append(String.format("%02X", b));
                }
                return builder.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }

    public static boolean isSDCardPresent() {
        // Only MEDIA_MOUNTED counts; a card mounted read-only reports a different state and gives
        // false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Whole days from one date to the other, negative when to is earlier.
     */
    public static long countDifferentDate(Date from, Date to) {
        // Integer division truncates toward zero: 36 hours later gives 1, and 36 hours earlier
        // gives -1.
        return (to.getTime() - from.getTime()) / (24L * 60 * 60 * 1000);
    }

    public static void showShortToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
