/*
 * Groups the View, Presenter, Router and Interactor interfaces for the photo setup screen. Its
 * companion factory builds the concrete interactor around a given ImageProvider.
 */
package com.galbetra.loop.mobile.android.screens.intial.setup.getSomePhotoOnLoop

import android.net.Uri

import com.galbetra.loop.mobile.android.ImageProvider
import com.galbetra.loop.mobile.android.base.Contracts

import io.reactivex.Maybe

interface GetSomePhotoOnLoopContracts {

    interface View : Contracts.View{
        fun showSendPhotoPermissionDeniedDialog()
    }

    interface Presenter : Contracts.Presenter{
        fun gotoSelectPhotosForChannel()
    }

    interface Router : Contracts.Router

    interface Interactor : Contracts.Interactor {
        /**
         * A Maybe can emit one list, complete with no value, or fail.
         */
        fun fetchPhotosFromGallery(): Maybe<List<Uri>>

        companion object {
            fun create(imageProvider: ImageProvider) = GetSomePhotoOnLoopInteractor(imageProvider)

        }
    }
}
