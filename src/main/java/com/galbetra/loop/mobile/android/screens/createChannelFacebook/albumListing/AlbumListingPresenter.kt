/*
 * Relays the album screen's navigation request from the view to the router.
 */
package com.galbetra.loop.mobile.android.screens.createChannelFacebook.albumListing

import android.net.Uri

import com.galbetra.loop.mobile.android.base.mvp.MvpPresenter

class AlbumListingPresenter(private val interacter: AlbumListingInteracter,
                            router: AlbumListingRouter): MvpPresenter<AlbumListingContracts.View,
        AlbumListingContracts.Router>(router), AlbumListingContracts.Presenter {
    override fun navigateToFbCreateChannel(imageURI: ArrayList<Uri>, album_ids: ArrayList<String>, type: String, source: String) {
        // Inside uiTransition the lambda receives the router as it. Type and source are always
        // sent as "album" and "facebook", whatever the caller passed.
        uiTransition {
            it.navigateToFbCreateChannelRouter(imageURI, album_ids, "album", "facebook")
        }
    }
}
