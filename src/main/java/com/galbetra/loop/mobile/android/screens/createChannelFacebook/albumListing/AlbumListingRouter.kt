/*
 * Turns the album screen's navigation request into a move to CreateChannelActivity, started from
 * the album activity.
 */
package com.galbetra.loop.mobile.android.screens.createChannelFacebook.albumListing

import android.net.Uri

import com.galbetra.loop.mobile.android.extensions.Extra
import com.galbetra.loop.mobile.android.extensions.navigateTo
import com.galbetra.loop.mobile.android.screens.create.channel.CreateChannelActivity
import com.galbetra.loop.mobile.android.utils.AppUtils

class AlbumListingRouter(private val activity: AlbumListingActivity): AlbumListingContracts.Router {

    override fun navigateToFbCreateChannelRouter(imageURI: ArrayList<Uri>, album_ids: ArrayList<String>, type: String, source :String){
        // The photo URIs and album ids go under the AppUtils chosen-photos and album-ids keys.
        // Type and source are fixed to "album" and "facebook" regardless of the arguments.
        navigateTo<CreateChannelActivity>(
            Extra.PlainArgument(AppUtils.BUNDLE_KEY_CHOSEN_PHOTOS, imageURI),
            Extra.PlainArgument(AppUtils.ALBUM_IDS, album_ids),
            Extra.PlainArgument(AppUtils.TYPE, "album"),
            Extra.PlainArgument(AppUtils.SOURCE, "facebook"),
            from = activity
        )

    }
}
