/*
 * Launches the screens reachable from channel details: the contributor list, the friend list for
 * joining, and the channel's photo list. Contributor navigation runs a list of Extra entries
 * through shared helpers. Those helpers fill the intent and decide between a plain start and a
 * scene-transition start using the shared isSharedElementTransition flag and
 * transitionElementsList.
 */
package com.galbetra.loop.mobile.android.screens.channelDetailSetting

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import com.galbetra.loop.mobile.android.extensions.Extra
import com.galbetra.loop.mobile.android.extensions.handlePlainExtraElement
import com.galbetra.loop.mobile.android.extensions.handleSharedTransitionElement
import com.galbetra.loop.mobile.android.extensions.isSharedElementTransition
import com.galbetra.loop.mobile.android.extensions.transitionElementsList
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import com.galbetra.loop.mobile.android.screens.channelDetailSetting.ChannelContributorListing.ChannelContributorsListActivity
import com.galbetra.loop.mobile.android.screens.home.newchannel.channellist.ChannelListActivity
import com.galbetra.loop.mobile.android.screens.invitations.invite_friends.friend_list.FriendListActivity
import com.galbetra.loop.mobile.android.utils.AppUtils

class ChannelDetailRouter (private val activity: Activity): ChannelDetailContracts.Router {

    override fun navigateToContributorListing(channel: Channel) {
        // Only a plain argument carrying the channel is passed here, so no shared element is
        // registered.
        val extras = arrayOf<Extra>(
                Extra.PlainArgument(AppUtils.BUNDLE_KEY_CHANNEL, channel)
        )
        // The flag is shared state, so it is reset before the loop. A value left from an earlier
        // navigation would otherwise pick the transition path. Only a SharedView entry sets it
        // back to true.
        isSharedElementTransition = false
        val intent = Intent(activity, ChannelContributorsListActivity::class.java)
        extras.forEach {
            when (it) {
                is Extra.SharedView -> {
                    isSharedElementTransition = true
                    handleSharedTransitionElement(it.view)
                }
                is Extra.PlainArgument -> handlePlainExtraElement(it.resourceIdentifier, it.argument, intent)
                is Extra.IntentFlags -> intent.addFlags(it.flags)
            }
        }
        // Uses the views collected by handleSharedTransitionElement as the scene-transition pairs.
        if (isSharedElementTransition) {
            activity.startActivity(intent,
                    ActivityOptions.makeSceneTransitionAnimation(activity, *transitionElementsList.toTypedArray()).toBundle())
        } else {
            activity.startActivity(intent)
        }
    }

    /**
     * The friend list expects a list of channels under the "CHANNEL_LIST" key, so the single
     * channel is wrapped in an ArrayList.
     */
    override fun navigateToJoinLoopActivity(channel: Channel) {
        val channelList = ArrayList<Channel>()
        channelList.add(channel)
        val intent = Intent(activity, FriendListActivity::class.java)
        intent.putExtra("CHANNEL_LIST", channelList)
        activity.startActivity(intent)
    }

    override fun navigateToViewPhotos(channel: Channel) {
        ChannelListActivity.start(activity,channel,true)
    }
}
