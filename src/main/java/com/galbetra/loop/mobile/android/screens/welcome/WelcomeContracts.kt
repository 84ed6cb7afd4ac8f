/*
 * Declares the welcome screen's view, presenter and router roles. The presenter can go home with
 * or without a version name.
 */
package com.galbetra.loop.mobile.android.screens.welcome

import com.galbetra.loop.mobile.android.base.Contracts

interface WelcomeContracts {
    interface View: Contracts.View

    interface Presenter : Contracts.Presenter {
        fun navigateToHomeScreen()
        fun navigateToHomeScreen(version_name: String)
    }

    interface Router : Contracts.Router {
        fun navigateToHomeScreen()
    }
}
