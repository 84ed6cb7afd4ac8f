/*
 * Static helpers only, behind a private constructor; showSync is shared mutable state that any
 * screen can set or clear. appendLog writes straight to external storage, and getCurrentSsid turns
 * WifiManager's SSID into a plain name or null.
 */
package com.galbetra.loop.mobile.android.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Small shared helpers: the setup log file, the current Wi-Fi name and the first-sync flag.
 */
public final class AppUtil {

    private static final String TAG = "AppUtil";
    /**
     * WifiManager reports this text in place of a name when no network is known or the app may not
     * read it, so it is treated the same as no connection.
     */
    private static final String UNKNOWN_SSID = "<unknown ssid>";

    /**
     * Set when the next channel confirmation should be the first-sync one; cleared once shown.
     */
    public static boolean showSync = false;

    private AppUtil() {
    }

    /**
     * Appends one line to Loop/looplog.txt on external storage, the log of the Bluetooth setup.
     */
    public static void appendLog(String text) {
        File dir = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "Loop" + "/");
        if (!dir.exists() && !dir.mkdirs()) {
            Log.d(TAG, "Could not create " + dir);
        }
        File logFile = new File(dir, "looplog.txt");
        try {
            // Opens in append mode and closes after each line, so every call is written out on its
            // own; a directory that could not be made shows up here as an IOException.
            BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
            buf.append(text);
            buf.newLine();
            buf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The SSID of the Wi-Fi network the phone is on, without quotes, or null when there is none.
     */
    public static String getCurrentSsid(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return null;
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info == null || info.getSSID() == null || UNKNOWN_SSID.equals(info.getSSID())) {
            return null;
        }
        String ssid = info.getSSID();
        // SSIDs that decode as UTF-8 come wrapped in quotes: "\"Home\"" becomes "Home", while
        // "\"\"" becomes empty and so returns null.
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid.isEmpty() ? null : ssid;
    }
}
