/*
 * Forwards each navigation request from the view to the router unchanged, by passing it through
 * uiTransition from MvpPresenter, whose lambda receives the router that the constructor handed to
 * the base class.
 */
package com.galbetra.loop.mobile.android.screens.intial.setup.getSomePhotoOnLoop.firstchannelPopup

import android.net.Uri
import com.galbetra.loop.mobile.android.base.mvp.MvpPresenter

class CreateFirstChannelPopupPresenter(router: CreateFirstChannelPopupRouter) :
    MvpPresenter<CreateFirstChannelPopupContracts.View, CreateFirstChannelPopupContracts.Router>(router),
    CreateFirstChannelPopupContracts.Presenter {
    override fun gotoCreateChannelScreen(photoUri: List<Uri>, source: String) {
        uiTransition {
            it.navigateToCreateChannelScreen(photoUri, source)
        }
    }

    override fun gotoChannelMenuActivity() {
        uiTransition {
            it.navigateToChannelMenuActivity()
        }
    }

}
