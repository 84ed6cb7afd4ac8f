// Stand-in for Instabug's CrashReporting (the Instabug SDK is served by no registry): records and
// logs the exceptions it is told about.
package com.instabug.crash;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class CrashReporting {
    private static final List<Throwable> reported = new ArrayList<>();

    public static synchronized void reportException(Throwable throwable) {
        reported.add(throwable);
        Log.w("CrashReporting", "reported exception", throwable);
    }

    /** The exceptions reported so far. */
    public static synchronized List<Throwable> getReportedExceptions() {
        return new ArrayList<>(reported);
    }
}
