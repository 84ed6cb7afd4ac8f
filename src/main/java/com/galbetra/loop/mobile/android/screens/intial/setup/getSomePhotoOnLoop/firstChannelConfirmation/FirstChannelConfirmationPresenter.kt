/*
 * Turns each button action into a router call inside uiTransition, passing the video id on
 * unchanged. It keeps no state and does not check the id.
 */
package com.galbetra.loop.mobile.android.screens.intial.setup.getSomePhotoOnLoop.firstChannelConfirmation

import com.galbetra.loop.mobile.android.base.mvp.MvpPresenter

class FirstChannelConfirmationPresenter(router: FirstChannelConfirmationRouter) :
    MvpPresenter<FirstChannelConfirmationContracts.View, FirstChannelConfirmationContracts.Router>(router),
    FirstChannelConfirmationContracts.Presenter {
    override fun gotoHomeScreen() {
     uiTransition {
         it.navigateToHomeScreen()
     }
    }

    override fun gotoIntroVideoScreen(youTubeItroVideoId:String) {
        uiTransition {
            it.navigateToIntroVideoScreen(youTubeItroVideoId)
        }
    }
}
