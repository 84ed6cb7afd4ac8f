/*
 * Routes from the Instagram source screen to CreateChannelActivity, passing along the chosen image
 * Uris, the source label and the Instagram user id as intent extras.
 */
package com.galbetra.loop.mobile.android.screens.createChannelInstagram

import android.net.Uri
import com.galbetra.loop.mobile.android.extensions.Extra
import com.galbetra.loop.mobile.android.extensions.start
import com.galbetra.loop.mobile.android.screens.create.channel.CreateChannelActivity
import com.galbetra.loop.mobile.android.utils.AppUtils

class InstagramSourceRouter(private val activity: InstagramSourceActivity) : InstagramSourceContracts.Router {
    override fun navigateToCreateChannelActivity(imageUri: java.util.ArrayList<Uri>, userid: String, source: String) {
        // Starts the activity with three plain extras; the receiving screen has to read them back
        // with these same AppUtils keys.
        activity.start<CreateChannelActivity>(
                        Extra.PlainArgument( resourceIdentifier = AppUtils.BUNDLE_KEY_CHOSEN_PHOTOS,
                                             argument = imageUri),
                        Extra.PlainArgument(AppUtils.SOURCE, source),
                        Extra.PlainArgument(AppUtils.INSTAGRAM_USERID,userid))
    }
}
