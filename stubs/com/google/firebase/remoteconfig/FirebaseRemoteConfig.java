// Stand-in for Firebase Remote Config's FirebaseRemoteConfig (firebase-config is served by no
// registry). There is no server to fetch from: the values are the in-app defaults given with
// setDefaults/setDefaultsAsync (an XML <defaultsMap> resource such as R.xml.remote_config). Like
// the real library it keeps the defaults on disk (SharedPreferences "firebase_remote_config_stub"),
// so a later process reads them before setDefaults is called again. fetchAndActivate completes
// successfully (false: nothing new was fetched); its listeners run on the main thread.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final String PREFS = "firebase_remote_config_stub";
    private static FirebaseRemoteConfig instance;

    private final Context context;
    private final SharedPreferences prefs;
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    private FirebaseRemoteConfig(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        // One per app: a FirebaseApp made for another Application (a new process) gets its own.
        Context context = FirebaseApp.getInstance().getApplicationContext();
        if (instance == null || instance.context != context) {
            instance = new FirebaseRemoteConfig(context);
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        setConfigSettings(settings);
        return Tasks.forResult(null);
    }

    @Deprecated
    public synchronized void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        // The settings are only stored and nothing here reads them, so the minimum fetch interval
        // has no effect.
        this.settings = settings;
    }

    public Task<Void> setDefaultsAsync(int resourceId) {
        setDefaults(resourceId);
        return Tasks.forResult(null);
    }

    @Deprecated
    public synchronized void setDefaults(int resourceId) {
        SharedPreferences.Editor editor = prefs.edit().clear();
        for (Map.Entry<String, String> e : readDefaults(resourceId).entrySet()) {
            editor.putString(e.getKey(), e.getValue());
        }
        editor.apply();
    }

    public Task<Boolean> fetchAndActivate() {
        return Tasks.forResult(false);
    }

    public synchronized String getString(String key) {
        return prefs.getString(key, "");
    }

    public boolean getBoolean(String key) {
        String value = getString(key).trim().toLowerCase();
        return value.equals("true") || value.equals("1") || value.equals("yes") || value.equals("y") || value.equals("on");
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /** Reads a <defaultsMap> of <entry><key/><value/></entry> elements. */
    private Map<String, String> readDefaults(int resourceId) {
        Map<String, String> values = new HashMap<>();
        XmlResourceParser parser = context.getResources().getXml(resourceId);
        try {
            String tag = null;
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) key = parser.getText();
                    else if ("value".equals(tag)) value = parser.getText();
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName())) {
                        if (key != null) values.put(key.trim(), value == null ? "" : value);
                        key = null;
                        value = null;
                    }
                    tag = null;
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalArgumentException("Malformed remote config defaults resource", e);
        } finally {
            parser.close();
        }
        return values;
    }
}
