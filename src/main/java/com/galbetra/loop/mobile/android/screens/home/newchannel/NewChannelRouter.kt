/*
 * Starts the screens reachable from the new-channel screen, using the given Activity. Creating a
 * channel opens ChannelMenuActivity. A detail request passes the channel and the shared-element
 * flag to ChannelListActivity.start.
 */
package com.galbetra.loop.mobile.android.screens.home.newchannel

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import com.galbetra.loop.mobile.android.extensions.isSharedElementTransition
import com.galbetra.loop.mobile.android.extensions.transitionElementsList
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import com.galbetra.loop.mobile.android.screens.channel.ChannelMenuActivity
import com.galbetra.loop.mobile.android.screens.home.newchannel.channellist.ChannelListActivity

class NewChannelRouter(val context: Activity) : NewChannelContracts.Router {

    override fun navigateToCreateChannelScreen() {
        // The flag is set to false just before it is checked, so the plain startActivity branch is
        // the one that runs.
        isSharedElementTransition = false
        val intent = Intent(context, ChannelMenuActivity::class.java)
        if (isSharedElementTransition) {
            // The stored transition pairs are spread into the vararg parameter of
            // makeSceneTransitionAnimation.
            val pairs = transitionElementsList.toTypedArray()
            context.startActivity(
                intent,
                ActivityOptions.makeSceneTransitionAnimation(context, *pairs).toBundle()
            )
        } else {
            context.startActivity(intent)
        }
    }
    override fun navigateToDetailScreen(channel: Channel, sharedElement: Boolean ) {
        ChannelListActivity.start(context, channel, sharedElement)
    }
}
