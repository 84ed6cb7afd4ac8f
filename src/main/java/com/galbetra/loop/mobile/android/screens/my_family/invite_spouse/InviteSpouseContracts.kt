/*
 * Declares the roles of the invite-spouse screen: a view with no methods of its own, a presenter
 * for invite and help clicks, an interactor and a router with two navigations.
 */
package com.galbetra.loop.mobile.android.screens.my_family.invite_spouse

import com.galbetra.loop.mobile.android.base.Contracts

interface InviteSpouseContracts {

    interface View : Contracts.View

    interface Presenter : Contracts.Presenter {

        fun onInviteClick()

        fun onHelpClick()

    }

    interface Interactor : Contracts.Interactor {

        var presenter: Presenter

    }

    interface Router : Contracts.Router {

        fun navigateToSelectChannelActivity()

        fun navigateToUserManualActivity()

    }
}
