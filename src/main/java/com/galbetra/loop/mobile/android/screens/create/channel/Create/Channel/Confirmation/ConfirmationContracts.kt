/*
 * MVP contracts for the confirmation screen: the view supplies the channel id, the presenter
 * handles the button, and the router goes home.
 */
package com.galbetra.loop.mobile.android.screens.create.channel.Create.Channel.Confirmation

import com.galbetra.loop.mobile.android.base.Contracts

interface ConfirmationContracts {

    interface View : Contracts.View {
        fun channelId(): Long?
    }

    interface Presenter : Contracts.Presenter {
        fun onAwesomeClickListner()

    }

    interface Router : Contracts.Router {
        fun navigateToHomeScreen()
    }
}
