/*
 * Forwards gallery fetching to the shared ImageProvider and flags the call as coming from the
 * setup flow.
 */
package com.galbetra.loop.mobile.android.screens.complete_setup

import android.net.Uri

import com.galbetra.loop.mobile.android.ImageProvider

import io.reactivex.Maybe

class CompleteSetupInteractor(val imageProvider: ImageProvider) : CompleteSetupContracts.Interactor {

    override fun fetchPhotosFromGallery(): Maybe<List<Uri>> =
            imageProvider.fetchPhotosFromGallery(isFromCompleteSetup = true)
}
