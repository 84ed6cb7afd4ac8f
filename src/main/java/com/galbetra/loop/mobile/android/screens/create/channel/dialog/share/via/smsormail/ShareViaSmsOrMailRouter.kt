/*
 * Closes the share dialog and opens ConfirmationActivity, carrying the channel id and thumbnail
 * URI as extras. The extras pass through a loop that handles plain arguments, intent flags and
 * shared views. The shared-element flag that loop sets is a top-level variable from the extensions
 * package, and it decides between a scene-transition start and a plain start.
 */
package com.galbetra.loop.mobile.android.screens.create.channel.dialog.share.via.smsormail

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import com.galbetra.loop.mobile.android.extensions.Extra
import com.galbetra.loop.mobile.android.extensions.handlePlainExtraElement
import com.galbetra.loop.mobile.android.extensions.handleSharedTransitionElement
import com.galbetra.loop.mobile.android.extensions.isSharedElementTransition
import com.galbetra.loop.mobile.android.extensions.transitionElementsList
import com.galbetra.loop.mobile.android.screens.create.channel.Create.Channel.Confirmation.ConfirmationActivity

class ShareViaSmsOrMailRouter(
    private val context: ShareViaSmsOrMailDialog
): ShareViaSmsOrMailContracts.Router {

    override fun navigateToSmsClick() {
    }

    override fun navigateToEmailClick() {
    }

    override fun navigateToSkipClick(channelId: Long, thumbnailUri: String) {
        context.dismiss()
        context.activity?.let { activity ->
            val extras = arrayOf<Extra>(Extra.PlainArgument("channel_id", channelId), Extra.PlainArgument("thumbnail_url", thumbnailUri))
            // The flag is shared with the extension helpers. It is reset before the loop so that a
            // value left over from an earlier navigation does not pick the transition path.
            isSharedElementTransition = false

            val intent = Intent(activity, ConfirmationActivity::class.java)
            for (extra in extras.iterator()) {
                when (extra) {
                    is Extra.SharedView -> {
                        isSharedElementTransition = true
                        handleSharedTransitionElement(extra.view)
                    }
                    is Extra.PlainArgument -> {
                        handlePlainExtraElement(extra.resourceIdentifier, extra.argument, intent)
                    }
                    is Extra.IntentFlags -> {
                        intent.addFlags(extra.flags)
                    }
                }
            }

            when {
                isSharedElementTransition -> {
                    val sharedElements = transitionElementsList.toTypedArray()
                    // A scene transition needs an Activity, so any other host type throws
                    // IllegalAccessException.
                    if (activity is Activity) {
                        val options = ActivityOptions.makeSceneTransitionAnimation(activity, *sharedElements)
                        activity.startActivity(intent, options.toBundle())
                    } else {
                        val message = "Tried to perform shared element transition from outside of an Activity."
                        throw IllegalAccessException(message)
                    }
                }
                else -> activity.startActivity(intent)
            }
        }!!
    }
}
