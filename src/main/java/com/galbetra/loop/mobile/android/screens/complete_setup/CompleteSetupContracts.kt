/*
 * Declares the MVP contract for the setup screen. The view adds nothing to the base view. The
 * presenter receives click events along with the request code each navigation should carry, and
 * the router opens the matching screens. The interactor exposes a gallery fetch whose Maybe emits
 * at most one list of URIs.
 */
package com.galbetra.loop.mobile.android.screens.complete_setup

import android.net.Uri

import com.galbetra.loop.mobile.android.base.Contracts

import io.reactivex.Maybe

interface CompleteSetupContracts {
    interface View : Contracts.View
    interface Router : Contracts.Router {
        fun goToCreateChannelScreen(requestCode: Int)
        fun goToSetupForGiftingScreen(requestCode: Int)
        fun goToInviteFriendScreen(requestCode: Int, channelBannerUri: Uri?, firstChannelId: Long)
        fun navigateToHomeScreen()
    }

    interface Presenter : Contracts.Presenter {
        fun onPhotoUploadClicked(requestCode: Int)
        fun onInviteFamilyClicked(requestCode: Int, channelBannerUri: Uri?, firstChannelId: Long)
        fun onSetupForGiftingClicked(requestCode: Int)
        fun launchHomeScreen()
    }

    interface Interactor : Contracts.Interactor {
        fun fetchPhotosFromGallery(): Maybe<List<Uri>>
    }
}
