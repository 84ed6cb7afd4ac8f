/*
 * Presenter for the confirmation screen. Its only action turns the button tap into a router call
 * to navigate home, wrapped in uiTransition.
 */
package com.galbetra.loop.mobile.android.screens.create.channel.Create.Channel.Confirmation

import com.galbetra.loop.mobile.android.base.mvp.MvpPresenter

class ConfirmationPresenter(router: ConfirmationContracts.Router) :
    MvpPresenter<ConfirmationContracts.View, ConfirmationContracts.Router>(router),
    ConfirmationContracts.Presenter {

    override fun onViewAttached() {
        super.onViewAttached()
    }

    override fun onAwesomeClickListner() {
        uiTransition { it.navigateToHomeScreen() }
    }


}
