/*
 * Declares the setup screen's roles: the presenter receives the two user choices and the router
 * turns each into navigation. View and Interactor add nothing to the base contracts.
 */
package com.galbetra.loop.mobile.android.screens.intial.setup.getSomePhotoOnLoop.setupLoop

import com.galbetra.loop.mobile.android.base.Contracts

interface TryingToSetupLoopContracts {
    interface View : Contracts.View {
    }

    interface Interactor : Contracts.Interactor {

    }

    interface Presenter : Contracts.Presenter {
        fun gotoAddLoopScreen()
        fun gotoGetSomePhotoInLoop()
    }

    interface Router : Contracts.Router {
        fun navigateToAddLoopScreen()
        fun navigateToGetSomePhotoInLoop()
    }
}
