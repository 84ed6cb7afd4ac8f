/*
 * Declares the MVP contracts for the album screen. The view hands a chosen album's photo URIs,
 * album ids, type and source to the presenter, which hands the same four values on to the router.
 */
package com.galbetra.loop.mobile.android.screens.createChannelFacebook.albumListing

import android.net.Uri

import com.galbetra.loop.mobile.android.base.Contracts

interface AlbumListingContracts{
    interface View : Contracts.View {
        fun navigateToCreateChannel(imageURI: ArrayList<Uri>, album_ids: ArrayList<String>, type: String, source: String)
    }
    interface Interacter : Contracts.Interactor

    interface Presenter : Contracts.Presenter {
        fun navigateToFbCreateChannel(imageURI: ArrayList<Uri>, album_ids: ArrayList<String>, type: String, source: String)
    }

    interface Router : Contracts.Router {
        fun navigateToFbCreateChannelRouter(imageURI: ArrayList<Uri>, album_ids: ArrayList<String>, type: String, source: String)
    }
}
