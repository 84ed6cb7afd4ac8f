/*
 * Forwards each of the two user choices to the base class's uiTransition, passing a lambda that
 * calls the matching navigate method on its argument.
 */
package com.galbetra.loop.mobile.android.screens.intial.setup.getSomePhotoOnLoop.setupLoop

import com.galbetra.loop.mobile.android.base.mvp.MvpPresenter

class TryingToSetupLoopPresenter(router: TryingToSetupLoopRouter) : MvpPresenter<TryingToSetupLoopContracts.View, TryingToSetupLoopContracts.Router>(router),
        TryingToSetupLoopContracts.Presenter {

    override fun gotoAddLoopScreen() {
        uiTransition { it.navigateToAddLoopScreen() }
    }

    override fun gotoGetSomePhotoInLoop() {
        uiTransition { it.navigateToGetSomePhotoInLoop() }
    }

}
