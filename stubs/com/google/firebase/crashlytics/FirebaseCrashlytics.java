// Stand-in for Firebase Crashlytics' FirebaseCrashlytics (firebase-crashlytics is served by no
// registry). There is no crash server: it records what it is told.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private String userId;

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public synchronized void setUserId(String identifier) {
        userId = identifier;
        // The id is only kept and logged here; Crashlytics attaches it to its crash reports.
        Log.d("FirebaseCrashlytics", "userId=" + identifier);
    }

    /** The last user id it was told. */
    public synchronized String getUserId() {
        return userId;
    }
}
