/*
 * Declares the screen's MVP contract: the presenter exposes the two navigation actions the view
 * triggers, and the router mirrors them one to one with the same arguments.
 */
package com.galbetra.loop.mobile.android.screens.intial.setup.getSomePhotoOnLoop.firstchannelPopup

import android.net.Uri
import com.galbetra.loop.mobile.android.base.Contracts

interface CreateFirstChannelPopupContracts {
    interface View : Contracts.View {
    }

    interface Presenter : Contracts.Presenter {
        fun gotoChannelMenuActivity()
        fun gotoCreateChannelScreen(photoUri: List<Uri>, source: String)
    }

    interface Router : Contracts.Router {
        fun navigateToChannelMenuActivity()
        fun navigateToCreateChannelScreen(photoUri: List<Uri>, source: String)
    }
}
