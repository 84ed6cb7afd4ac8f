/*
 * GoogleAlbumListActivity implements this and passes itself to GoogleAlbumListAdapter to hear
 * about row taps.
 */
package com.galbetra.loop.mobile.android.screens.home.newchannel.googlechannel.googlealbum

import com.galbetra.loop.mobile.android.screens.home.newchannel.googlechannel.api.model.Album

/**
 * Told which Google Photos album row was tapped.
 */
interface IGoogleAlbumItemClickedListener {
    fun onGoogleAlbumItemClickedListener(album: Album)
}
