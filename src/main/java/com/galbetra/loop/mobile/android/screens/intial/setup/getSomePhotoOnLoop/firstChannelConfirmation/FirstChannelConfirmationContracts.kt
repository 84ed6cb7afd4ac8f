/*
 * Declares the confirmation screen's contract: a View with no members, presenter actions for going
 * home or to the intro video, and the router calls that carry them out.
 */
package com.galbetra.loop.mobile.android.screens.intial.setup.getSomePhotoOnLoop.firstChannelConfirmation

import com.galbetra.loop.mobile.android.base.Contracts

interface FirstChannelConfirmationContracts {
    interface View : Contracts.View {

    }

    interface Presenter : Contracts.Presenter {
        fun gotoHomeScreen()
        fun gotoIntroVideoScreen(youTubeItroVideoId: String)

    }

    interface Router : Contracts.Router {
        fun navigateToHomeScreen()
        fun navigateToIntroVideoScreen(youTubeItroVideoId: String)
    }
}
