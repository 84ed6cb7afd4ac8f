// Stand-in for Instabug's BugReporting (the Instabug SDK is served by no registry): records the
// report types it is given.
package com.instabug.bug;

public class BugReporting {
    private static int[] reportTypes = new int[0];

    public static synchronized void setReportTypes(int... types) {
        reportTypes = types.clone();
    }
}
