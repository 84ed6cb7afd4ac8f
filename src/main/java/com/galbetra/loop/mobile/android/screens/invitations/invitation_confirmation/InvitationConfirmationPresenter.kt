/*
 * Turns the confirmation click into navigation by passing uiTransition a lambda that calls
 * navigateToHomeScreen on the object the base class hands it.
 */
package com.galbetra.loop.mobile.android.screens.invitations.invitation_confirmation

import com.galbetra.loop.mobile.android.base.mvp.MvpPresenter

class InvitationConfirmationPresenter(router: InvitationConfirmationRouter) :
    MvpPresenter<InvitationConfirmationContracts.View, InvitationConfirmationContracts.Router>(router), InvitationConfirmationContracts.Presenter {
    override fun onAwesomeClickListner() {
        uiTransition {
            it.navigateToHomeScreen()
        }
    }
}
