/*
 * Passes the gallery request straight to the ImageProvider it was given, with no mapping, caching
 * or error handling of its own.
 */
package com.galbetra.loop.mobile.android.screens.intial.setup.getSomePhotoOnLoop

import android.net.Uri

import com.galbetra.loop.mobile.android.ImageProvider

import io.reactivex.Maybe

class GetSomePhotoOnLoopInteractor (
    private val imageProvider: ImageProvider
) : GetSomePhotoOnLoopContracts.Interactor {

    override fun fetchPhotosFromGallery(): Maybe<List<Uri>> = imageProvider.fetchPhotosFromGallery()
}
