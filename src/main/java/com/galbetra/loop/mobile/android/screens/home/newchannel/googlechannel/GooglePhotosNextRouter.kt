/*
 * Hands the activity it was built with, and an optional album list, to
 * GoogleAlbumListActivity.start so that screen opens next.
 */
package com.galbetra.loop.mobile.android.screens.home.newchannel.googlechannel

import com.galbetra.loop.mobile.android.screens.home.newchannel.googlechannel.api.model.Album
import com.galbetra.loop.mobile.android.screens.home.newchannel.googlechannel.googlealbum.GoogleAlbumListActivity

class GooglePhotosNextRouter constructor(val activity: GooglePhotosNextActivity) :
    GooglePhotosNextContract.Router {
    override fun gotoAlbumList(albumList: List<Album>?) {
        GoogleAlbumListActivity.start(activity, albumList)
    }

}
