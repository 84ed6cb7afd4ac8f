/*
 * Contract for the confirmation screen: the view adds nothing, the presenter handles the single
 * button click, and the router only moves to the home screen.
 */
package com.galbetra.loop.mobile.android.screens.invitations.invitation_confirmation

import com.galbetra.loop.mobile.android.base.Contracts

interface InvitationConfirmationContracts {
    interface View : Contracts.View {

    }

    interface Presenter : Contracts.Presenter {
        fun onAwesomeClickListner()
    }

    interface Router : Contracts.Router {
        fun navigateToHomeScreen()
    }

}
