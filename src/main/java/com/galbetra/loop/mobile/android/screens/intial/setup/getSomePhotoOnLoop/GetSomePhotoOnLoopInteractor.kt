package com.galbetra.loop.mobile.android.screens.intial.setup.getSomePhotoOnLoop

import android.net.Uri

import com.galbetra.loop.mobile.android.ImageProvider

import g.a.m_2

class GetSomePhotoOnLoopInteractor (
    private val imageProvider: ImageProvider
) : GetSomePhotoOnLoopContracts.Interactor {

    /**
     * This only delegates, so the gallery and permission behaviour come from the ImageProvider.
     */
    override fun fetchPhotosFromGallery(): m_2<List<Uri>> = imageProvider.fetchPhotosFromGallery()
}
