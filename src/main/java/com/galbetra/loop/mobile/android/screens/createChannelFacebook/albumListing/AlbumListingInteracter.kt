/*
 * Empty interactor the presenter is built with; it holds no state or logic.
 */
package com.galbetra.loop.mobile.android.screens.createChannelFacebook.albumListing

class AlbumListingInteracter {

}
