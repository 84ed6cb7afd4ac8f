/*
 * Turns setup-screen clicks into router calls, passing request codes, the banner URI and the
 * channel id through unchanged. Because router is nullable, each call does nothing when it is
 * absent. The photo step instead subscribes to the interactor's gallery fetch and hands that
 * subscription to disposables.handle.
 */
package com.galbetra.loop.mobile.android.screens.complete_setup

import android.net.Uri

import com.galbetra.loop.mobile.android.base.mvp.MvpPresenter
import com.galbetra.loop.mobile.android.extensions.handle

import io.reactivex.rxkotlin.subscribeBy

class CompleteSetupPresenter(val router: CompleteSetupContracts.Router?,
                             view: CompleteSetupContracts.View?,
                             val interactor: CompleteSetupContracts.Interactor) : MvpPresenter<CompleteSetupContracts.View, CompleteSetupContracts.Router>(router), CompleteSetupContracts.Presenter {

    override fun onPhotoUploadClicked(requestCode: Int) {
        disposables.handle(interactor.fetchPhotosFromGallery().subscribeBy())
    }

    override fun onInviteFamilyClicked(requestCode: Int, channelBannerUri: Uri?, firstChannelId: Long) {
        router?.goToInviteFriendScreen(requestCode, channelBannerUri, firstChannelId)
    }

    override fun onSetupForGiftingClicked(requestCode: Int) {
        router?.goToSetupForGiftingScreen(requestCode)
    }

    override fun launchHomeScreen() {
        router?.navigateToHomeScreen()
    }
}
