package com.galbetra.loop.mobile.android.screens.complete_setup

import android.net.Uri

import com.galbetra.loop.mobile.android.ImageProvider

import g.a.m_2

class CompleteSetupInteractor(val imageProvider: ImageProvider) : CompleteSetupContracts.Interactor {

    /**
     * Marks the request as coming from channel creation, the same source name the activity gives
     * its ImageProvider.
     */
    override fun fetchPhotosFromGallery(): m_2<List<Uri>> =
            imageProvider.fetchPhotosFromGallery(isRequestFromCreateChannelActivity = true)
}
