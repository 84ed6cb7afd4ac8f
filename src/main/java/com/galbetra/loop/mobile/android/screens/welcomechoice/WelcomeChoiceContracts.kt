/*
 * Declares the view, presenter, router and interactor contracts that tie the welcome choice
 * screen's parts together.
 */
package com.galbetra.loop.mobile.android.screens.welcomechoice

import com.galbetra.loop.mobile.android.base.Contracts

class WelcomeChoiceContracts {

    interface View : Contracts.View {
        fun showSkipDialog()
    }

    interface Presenter : Contracts.Presenter {
        fun needHelp()
        /**
         * The presenter routes this to navigateToNeedHelp, the same as needHelp.
         */
        fun onNeedHelpClicked()
        fun setupLoop()
        fun sendInvitation()
        fun skip()
        fun onYesClicked()
    }

    interface Router : Contracts.Router {
        fun navigateToNeedHelp()
        fun navigateToSetupLoop()
        fun navigateToSendInvitation()
        fun navigateToSkip()

    }

    interface Interactor : Contracts.Interactor
}
