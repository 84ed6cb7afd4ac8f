/*
 * Opens the album listing screen, attaching the Facebook access token as an extra when one is
 * given.
 */
package com.galbetra.loop.mobile.android.screens.createChannelFacebook

import com.galbetra.loop.mobile.android.extensions.Extra
import com.galbetra.loop.mobile.android.extensions.launchActivity
import com.galbetra.loop.mobile.android.screens.createChannelFacebook.albumListing.AlbumListingActivity
import com.galbetra.loop.mobile.android.utils.AppUtils
import com.facebook.AccessToken

class FacebookSourceRouter(
    private val activity: FacebookSourceActivity
) : FacebookSourceContracts.Router {

    override fun gotoAlbumListingActivity(token: AccessToken?) {
        // A null token launches with no extras, so album listing finds no BUNDLE_KEY_FB_TOKEN
        // entry.
        if (token == null) {
            activity.launchActivity<AlbumListingActivity>()
        } else {
            // Uses the same key that FacebookSourceActivity reads its own token from.
            val extra = Extra.PlainArgument(AppUtils.BUNDLE_KEY_FB_TOKEN, token)
            activity.launchActivity<AlbumListingActivity>(extra)
        }
    }

}
