/*
 * Defines the buy-frame screen's roles: the view toggles progress, the presenter takes the website
 * request, and the router carries it out.
 */
package com.galbetra.loop.mobile.android.screens.frames.buyframe

import com.galbetra.loop.mobile.android.base.Contracts

interface BuyFrameContracts {

    interface Interactor : Contracts.Interactor {}

    interface Presenter : Contracts.Presenter {
        fun navigateToWebsite()
    }

    interface View : Contracts.View {
        fun showProgress()
        fun hideProgress()

    }

    interface Router : Contracts.Router {
        fun goToWebsite()

    }

}
