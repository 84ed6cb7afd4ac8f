// Stand-in for Instabug's Surveys (the Instabug SDK is served by no registry): records the
// surveys it is asked to show. Returns whether the survey could be shown (never: no service).
package com.instabug.survey;

import java.util.ArrayList;
import java.util.List;

public class Surveys {
    private static final List<String> requested = new ArrayList<>();

    public static synchronized boolean showSurvey(String token) {
        requested.add(token);
        return false;
    }
}
