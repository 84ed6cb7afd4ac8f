/*
 * Starts the activities reached from the channel-sharing screen, using the Activity passed in. It
 * shares top-level state from the extensions package: the isSharedElementTransition flag and
 * transitionElementsList. Each method that checks the flag resets it first and starts with a
 * scene-transition animation only if it is true.
 */
package com.galbetra.loop.mobile.android.screens.reverseinvitation.selectchannel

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
import com.galbetra.loop.mobile.android.screens.channelDetailSetting.ChannelDetailActivity
import com.galbetra.loop.mobile.android.screens.intial.setup.getSomePhotoOnLoop.firstchannelPopup.CreateFirstChannelPopupActivity
import com.galbetra.loop.mobile.android.utils.AppUtils
import java.util.ArrayList

class ChannelsListShareRouter(
    private val activity: Activity
) : ChannelsListShareContracts.Router {

    override fun navigateToCreateChannelScreen() {
        // Resets the shared flag so that a value left by an earlier navigation does not pick the
        // scene-transition branch.
        isSharedElementTransition = false
        val intent = Intent(activity, ChannelMenuActivity::class.java)
        if (isSharedElementTransition) {
            val pairs = transitionElementsList.toTypedArray()
            activity.startActivity(
                intent,
                ActivityOptions.makeSceneTransitionAnimation(activity, *pairs).toBundle()
            )
        } else {
            activity.startActivity(intent)
        }
    }

    override fun navigateToCreateFirstChannelPopupActivity() {
        // The array holds only a PlainArgument. The loop therefore writes NAVIGATE_TO =
        // CHANNEL_MENU into the intent through handlePlainExtraElement, and the flag stays false.
        val extras = arrayOf<Extra>(
            Extra.PlainArgument(AppUtils.NAVIGATE_TO, AppUtils.CHANNEL_MENU)
        )
        isSharedElementTransition = false
        val intent = Intent(activity, CreateFirstChannelPopupActivity::class.java)
        for (extra in extras) {
            // A SharedView sets the flag and registers its view for the transition list.
            // IntentFlags are added to the intent.
            when (extra) {
                is Extra.SharedView -> {
                    isSharedElementTransition = true
                    handleSharedTransitionElement(extra.view)
                }
                is Extra.PlainArgument -> handlePlainExtraElement(extra.resourceIdentifier, extra.argument, intent)
                is Extra.IntentFlags -> intent.addFlags(extra.flags)
            }
        }
        if (isSharedElementTransition) {
            val pairs = transitionElementsList.toTypedArray()
            activity.startActivity(
                intent,
                ActivityOptions.makeSceneTransitionAnimation(activity, *pairs).toBundle()
            )
        } else {
            activity.startActivity(intent)
        }
    }

    override fun navigateToDetailScreen(channel: Channel) {
        val intent = Intent(activity, ChannelDetailActivity::class.java)
        val bundle = Bundle()
        // The receiving screen has to read the bundle under "channel_detail" and then the Channel
        // under "channel_detail_data".
        bundle.putParcelable("channel_detail_data", channel)
        intent.putExtra("channel_detail", bundle)
        activity.startActivity(intent)
    }

    override fun navigateToJoinLoopActivity(channelList: ArrayList<Channel>) {

    }
}
