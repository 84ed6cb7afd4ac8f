/*
 * Defines the help-menu MVP roles: the view answers isUserManual for the router, the router offers
 * two web destinations, and the presenter handles the three row clicks.
 */
package com.galbetra.loop.mobile.android.screens.help.help_main

import com.galbetra.loop.mobile.android.base.Contracts

interface HelpMainContracts {

    interface View : Contracts.View {
        fun isUserManual(): Boolean
    }

    interface Router : Contracts.Router {
        fun goToHelpWebviewPage()
        fun goToTroubleshootWebviewPage()
    }

    interface Presenter : Contracts.Presenter {

        fun troubleshootClicked()
        fun userManualClicked()
        fun contactUsClicked()
    }

    interface Interactor : Contracts.Interactor
}
