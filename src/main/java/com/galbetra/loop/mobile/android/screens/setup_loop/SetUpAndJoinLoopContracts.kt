/*
 * Declares the loop setup screen's contract: three presenter click handlers and two router
 * destinations, invitation and help; view and interactor add nothing.
 */
package com.galbetra.loop.mobile.android.screens.setup_loop

import com.galbetra.loop.mobile.android.base.Contracts

interface SetUpAndJoinLoopContracts {

    interface View : Contracts.View

    interface Interactor : Contracts.Interactor


    interface Presenter : Contracts.Presenter {
        fun onJoinFamilyClicked()
        fun onSetUpLoopClicked()
        fun onNeedHelpClicked()
    }

    interface Router : Contracts.Router {
        fun goToInvitationScreen()
        fun goToHelpScreen()
    }
}
