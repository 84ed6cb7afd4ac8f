/*
 * Forwards the welcome screen's home requests to the router through uiTransition. The variant that
 * takes a version name first writes three preferences.
 */
package com.galbetra.loop.mobile.android.screens.welcome

import com.galbetra.loop.mobile.android.base.mvp.MvpPresenter
import com.galbetra.loop.mobile.android.extensions.booleanPref
import com.galbetra.loop.mobile.android.extensions.stringPref

class WelcomePresenter(router: WelcomeRouter) :
    MvpPresenter<WelcomeContracts.View, WelcomeContracts.Router>(router), WelcomeContracts.Presenter {

    override fun navigateToHomeScreen() {
        uiTransition {
            it.navigateToHomeScreen()
        }
    }

    /**
     * Each local var is delegated to a preference key, so these assignments write through
     * stringPref and booleanPref. They store a viewed marker, set is_login to true, and put the
     * given name under version_code.
     */
    override fun navigateToHomeScreen(version_name: String) {
        var welcomeMessage: String by stringPref("welcome_message_viewed", "")
        welcomeMessage = "WelcomeMessageViewed"
        var booleanPref: Boolean by booleanPref("is_login", true)
        booleanPref = true
        var versionName: String by stringPref("version_code", "")
        versionName = version_name
        uiTransition {
            it.navigateToHomeScreen()
        }
    }
}
