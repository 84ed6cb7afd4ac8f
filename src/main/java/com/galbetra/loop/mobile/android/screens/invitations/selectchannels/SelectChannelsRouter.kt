/*
 * Starts the activities reachable from the channel selection screen, each from the activity given
 * at construction. The shared-element flag and transitionElementsList are top-level state from the
 * extensions package, so each method that checks the flag sets it first. Extras either go through
 * helper functions or are put straight onto the intent under string keys that the target screen
 * must read back.
 */
package com.galbetra.loop.mobile.android.screens.invitations.selectchannels

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.os.Bundle
import android.util.Pair
import android.view.View
import com.galbetra.loop.mobile.android.extensions.Extra
import com.galbetra.loop.mobile.android.extensions.handlePlainExtraElement
import com.galbetra.loop.mobile.android.extensions.handleSharedTransitionElement
import com.galbetra.loop.mobile.android.extensions.isSharedElementTransition
import com.galbetra.loop.mobile.android.extensions.transitionElementsList
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import com.galbetra.loop.mobile.android.screens.channel.ChannelMenuActivity
import com.galbetra.loop.mobile.android.screens.channelDetailSetting.ChannelDetailActivity
import com.galbetra.loop.mobile.android.screens.intial.setup.getSomePhotoOnLoop.firstchannelPopup.CreateFirstChannelPopupActivity
import com.galbetra.loop.mobile.android.screens.invitations.invite_friends.friend_list.FriendListActivity
import com.galbetra.loop.mobile.android.utils.AppUtils

class SelectChannelsRouter(private val activity: Activity) : SelectChannelsContracts.Router {

    override fun navigateToCreateChannelScreen() {
        // Because the flag is cleared just before the check, this method takes the plain
        // startActivity branch.
        isSharedElementTransition = false
        val intent = Intent(activity, ChannelMenuActivity::class.java)
        if (isSharedElementTransition) {
            val activity = this.activity
            if (activity is Activity) {
                val sceneTransitionAnimation =
                    ActivityOptions.makeSceneTransitionAnimation(
                        activity,
                        *transitionElementsList.toTypedArray()
                    )
                activity.startActivity(intent, sceneTransitionAnimation.toBundle())
            } else {
                throw IllegalAccessException("Tried to perform shared element transition from outside of an Activity.")
            }
        } else {
            activity.startActivity(intent)
        }
    }

    override fun navigateToCreateFirstChannelPopupActivity() {
        // Only one plain argument is supplied, pairing AppUtils.NAVIGATE_TO with
        // AppUtils.CHANNEL_MENU, so the loop below never sets the flag.
        val extras = arrayOf<Extra>(
            Extra.PlainArgument(
                AppUtils.NAVIGATE_TO,
                AppUtils.CHANNEL_MENU
            )
        )
        // The flag is shared and may still be true from an earlier navigation, so it is reset
        // here; only a SharedView extra sets it again.
        isSharedElementTransition = false
        val intent = Intent(activity, CreateFirstChannelPopupActivity::class.java)
        extras.forEach {
            // Extras are applied in array order: shared views go to the transition helper, plain
            // arguments go onto the intent, and flags are OR-ed into the intent's flags.
            when (it) {
                is Extra.SharedView -> {
                    isSharedElementTransition = true
                    handleSharedTransitionElement(it.view)
                }

                is Extra.PlainArgument -> {
                    handlePlainExtraElement(it.resourceIdentifier, it.argument, intent)
                }

                is Extra.IntentFlags -> {
                    intent.addFlags(it.flags)
                }
            }
        }

        // With a shared view, the transition elements are spread into the scene transition
        // options; otherwise the activity starts without options.
        if (isSharedElementTransition) {
            val activity = this.activity
            if (activity is Activity) {
                val sceneTransitionAnimation =
                    ActivityOptions.makeSceneTransitionAnimation(
                        activity,
                        *transitionElementsList.toTypedArray()
                    )
                activity.startActivity(intent, sceneTransitionAnimation.toBundle())
            } else {
                throw IllegalAccessException("Tried to perform shared element transition from outside of an Activity.")
            }
        } else {
            activity.startActivity(intent)
        }
    }

    override fun navigateToDetailScreen(channel: Channel) {
        val intent = Intent(activity, ChannelDetailActivity::class.java)
        val bundle = Bundle()
        // The channel is nested: it is stored under channel_detail_data in a Bundle, which is
        // itself stored under channel_detail, so the detail screen must unwrap both keys.
        bundle.putParcelable("channel_detail_data", channel)
        intent.putExtra("channel_detail", bundle)
        activity.startActivity(intent)
    }

    override fun navigateToJoinLoopActivity(channelList: ArrayList<Channel>) {
        val intent = Intent(activity, FriendListActivity::class.java)
        // The whole list travels under CHANNEL_LIST, which is the key the friend list screen has
        // to read.
        intent.putExtra("CHANNEL_LIST", channelList) // Pass the entire ArrayList of Channel
        activity.startActivity(intent)
    }
}
