// Stand-in for Instabug's Instabug (the Instabug SDK is served by no registry). There is no
// Instabug service: it records what it is told (state, identified user, attributes, settings).
package com.instabug.library;

import android.app.Application;
import android.util.Log;

import com.instabug.library.invocation.InstabugInvocationEvent;
import com.instabug.library.ui.onboarding.WelcomeMessage;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class Instabug {
    private static final String TAG = "Instabug";
    private static final Map<String, String> userAttributes = new LinkedHashMap<>();
    private static boolean enabled;
    private static boolean built;
    private static String userName;
    private static String userEmail;
    private static int showCount;
    private static InstabugCustomTextPlaceHolder customTextPlaceHolders;
    private static WelcomeMessage.State welcomeMessageState;

    public static class Builder {
        private final Application application;
        private final String token;
        private InstabugInvocationEvent[] invocationEvents = new InstabugInvocationEvent[0];

        public Builder(Application application, String token) {
            this.application = application;
            this.token = token;
        }

        public Builder setInvocationEvents(InstabugInvocationEvent... events) {
            invocationEvents = events;
            return this;
        }

        /**
         * The application and token are kept but never used, so no Instabug session starts and no
         * invocation event is listened for, unlike the SDK, which starts up with that token.
         */
        public void build() {
            synchronized (Instabug.class) {
                built = true;
                enabled = true;
            }
            Log.d(TAG, "built with " + invocationEvents.length + " invocation event(s)");
        }
    }

    public static synchronized void enable() {
        enabled = true;
    }

    public static synchronized void disable() {
        enabled = false;
    }

    public static synchronized boolean isEnabled() {
        return built && enabled;
    }

    /** Would open the Instabug prompt; recorded only. */
    public static synchronized void show() {
        showCount++;
        Log.d(TAG, "show");
    }

    public static synchronized void identifyUser(String name, String email) {
        userName = name;
        userEmail = email;
    }

    public static synchronized void setUserAttribute(String key, String value) {
        userAttributes.put(key, value);
    }

    public static synchronized String getUserAttribute(String key) {
        return userAttributes.get(key);
    }

    public static synchronized void setCustomTextPlaceHolders(InstabugCustomTextPlaceHolder placeHolders) {
        customTextPlaceHolders = placeHolders;
    }

    public static synchronized void setWelcomeMessageState(WelcomeMessage.State state) {
        welcomeMessageState = state;
    }
}
