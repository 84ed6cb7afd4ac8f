/*
 * Turns the channel list screen's navigation requests into Activity launches from the Activity it
 * holds. Three of the four targets go through navigateTo, which sorts each Extra. Plain arguments
 * are written into the intent by handlePlainExtraElement, flags are added to it, and shared views
 * are registered for a scene transition. isSharedElementTransition and transitionElementsList live
 * outside this class, and navigateTo resets only the flag on each call.
 */
package com.galbetra.loop.mobile.android.screens.settings.channel

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.os.Bundle
import com.galbetra.loop.mobile.android.extensions.Extra
import com.galbetra.loop.mobile.android.extensions.handlePlainExtraElement
import com.galbetra.loop.mobile.android.extensions.handleSharedTransitionElement
import com.galbetra.loop.mobile.android.extensions.isSharedElementTransition
import com.galbetra.loop.mobile.android.extensions.transitionElementsList
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import com.galbetra.loop.mobile.android.screens.channel.ChannelMenuActivity
import com.galbetra.loop.mobile.android.screens.channelDetailSetting.BUNDLE_KEY_CHANNEL
import com.galbetra.loop.mobile.android.screens.channelDetailSetting.BUNDLE_KEY_CHANNEL_DATA
import com.galbetra.loop.mobile.android.screens.channelDetailSetting.ChannelDetailActivity
import com.galbetra.loop.mobile.android.screens.intial.setup.getSomePhotoOnLoop.firstchannelPopup.CreateFirstChannelPopupActivity
import com.galbetra.loop.mobile.android.screens.join_family.JoinFamilyActivity
import com.galbetra.loop.mobile.android.utils.AppUtils
import java.util.ArrayList

class ChannelsListRouter(private  val activity: Activity) : ChannelsListContracts.Router {

    override fun navigateToCreateChannelScreen() {
        val intent = Intent(activity, ChannelMenuActivity::class.java)
        navigateTo(intent)

    }

    /**
     * Sends AppUtils.CHANNEL_MENU as a plain argument under the AppUtils.NAVIGATE_TO key. No
     * shared view is passed, so this launch never uses a scene transition.
     */
    override fun navigateToCreateFirstChannelPopupActivity() {
        val intent = Intent(activity, CreateFirstChannelPopupActivity::class.java)
        navigateTo(
            intent,
            Extra.PlainArgument(
                AppUtils.NAVIGATE_TO,
                AppUtils.CHANNEL_MENU
            )
        )
    }

    /**
     * Sets ReverseInvite to true and puts the channel list under CHANNEL_LIST. These literal keys
     * must match the ones the receiving screen reads.
     */
    override fun navigateToJoinLoopActivity(channelList: ArrayList<Channel>) {
        val intent = Intent(activity, JoinFamilyActivity::class.java)
        navigateTo(
            intent,
            Extra.PlainArgument(
                "ReverseInvite",
                true
            ),
            Extra.PlainArgument(
                "CHANNEL_LIST",
                channelList
            )
        )

    }

    /**
     * Bypasses navigateTo. The channel is stored as a parcelable under BUNDLE_KEY_CHANNEL_DATA
     * inside a nested Bundle, so the receiver must first read the BUNDLE_KEY_CHANNEL bundle and
     * then unwrap the channel from it.
     */
    override fun navigateToDetailScreen(channel: Channel) {
        val intent = Intent(activity, ChannelDetailActivity::class.java)
        val bundle = Bundle().apply {
            putParcelable(BUNDLE_KEY_CHANNEL_DATA, channel)
        }
        intent.putExtra(BUNDLE_KEY_CHANNEL, bundle)
        activity.startActivity(intent)
    }

    // Applies the extras to the intent and starts it, with a scene transition when a shared view was given
    private fun navigateTo(intent: Intent, vararg extras: Extra) {
        // Reset before scanning the extras, so that a shared view from an earlier call cannot
        // force a scene transition on this one.
        isSharedElementTransition = false
        extras.forEach { extra ->
            when (extra) {
                is Extra.SharedView -> {
                    isSharedElementTransition = true
                    handleSharedTransitionElement(extra.view)
                }
                is Extra.PlainArgument -> handlePlainExtraElement(extra.resourceIdentifier, extra.argument, intent)
                is Extra.IntentFlags -> intent.addFlags(extra.flags)
            }
        }
        // A single SharedView among the extras is enough to switch to the options-bundle launch.
        // For example, one PlainArgument plus one SharedView starts the Activity with
        // makeSceneTransitionAnimation over transitionElementsList.
        if (isSharedElementTransition) {
            if (activity !is Activity) {
                throw IllegalAccessException("Tried to perform shared element transition from outside of an Activity.")
            }
            activity.startActivity(
                intent,
                ActivityOptions.makeSceneTransitionAnimation(activity, *transitionElementsList.toTypedArray())
                    .toBundle()
            )
        } else {
            // Without a shared view the intent starts plainly, with its plain arguments and flags
            // already applied.
            activity.startActivity(intent)
        }
    }
}
