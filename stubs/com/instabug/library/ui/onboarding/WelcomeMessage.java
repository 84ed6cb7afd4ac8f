// Stand-in for Instabug's WelcomeMessage (the Instabug SDK is served by no registry).
package com.instabug.library.ui.onboarding;

public class WelcomeMessage {
    public enum State {
        DISABLED
    }
}
