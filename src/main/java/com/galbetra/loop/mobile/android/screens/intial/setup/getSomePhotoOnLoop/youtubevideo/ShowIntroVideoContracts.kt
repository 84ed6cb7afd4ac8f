/*
 * Declares empty View, Presenter and Router roles for the intro video screen, adding no methods to
 * the base contracts.
 */
package com.galbetra.loop.mobile.android.screens.intial.setup.getSomePhotoOnLoop.youtubevideo

import com.galbetra.loop.mobile.android.base.Contracts

interface ShowIntroVideoContracts {
    interface View : Contracts.View {

    }

    interface Presenter : Contracts.Presenter {
    }

    interface Router : Contracts.Router {
    }

}
