/*
 * Sends the user from the time zone screen to channel selection, complete setup or home. The two
 * later routes pass Extra values to startActivityWithExtra, which turns each into intent data,
 * intent flags or a shared view for a scene transition. That helper writes and reads
 * isSharedElementTransition and transitionElementsList, top-level state from the extensions
 * package that other routers also use. The channel and setup routes finish this activity after
 * starting the next one.
 */
package com.galbetra.loop.mobile.android.screens.frames.timezone

import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import com.galbetra.loop.mobile.android.extensions.Extra
import com.galbetra.loop.mobile.android.extensions.handlePlainExtraElement
import com.galbetra.loop.mobile.android.extensions.handleSharedTransitionElement
import com.galbetra.loop.mobile.android.extensions.isSharedElementTransition
import com.galbetra.loop.mobile.android.extensions.transitionElementsList
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import com.galbetra.loop.mobile.android.screens.complete_setup.CompleteSetupActivity
import com.galbetra.loop.mobile.android.screens.frames.SelectChannel.SelectChannelActivity
import com.galbetra.loop.mobile.android.screens.frames.details.FrameSettingsStorage
import com.galbetra.loop.mobile.android.screens.home.HomeActivity
import com.galbetra.loop.mobile.android.utils.AppUtils

class TimeZoneRouter(private val activity: TimeZoneActivity) : TimeZoneContracts.Router {

    /**
     * Copies the frame's serial, name, last user code and hardware variant from storage; when
     * storage or its frame is null, each of these extras is put as null.
     */
    override fun navigateToChannelListSelection(channels: ArrayList<Channel>,storage : FrameSettingsStorage?) {
        val intent = Intent(activity, SelectChannelActivity::class.java).apply {
            putParcelableArrayListExtra(AppUtils.BUNDLE_KEY_CHANNELS, channels)
            putExtra(AppUtils.SERIAL_ID,storage?.frame?.serial)
            putExtra(AppUtils.FRAME_NAME,storage?.frame?.name)
            putExtra(AppUtils.USER_CODE,storage?.frame?.lastUsedUserCode)
            putExtra(AppUtils.HARDWARE_VARIANT,storage?.frame?.hardwareVariant)
        }
        activity.startActivity(intent)
        // Finishing after the start keeps the time zone screen off the back stack, so Back from
        // channel selection does not return here.
        activity.finish()

    }

    override fun navigateToCompleteSeup() {
        startActivityWithExtra(
            this.activity,
            CompleteSetupActivity::class.java,
            Extra.PlainArgument("is_from_timezone", true)
        )
        activity.finish()
    }

    /**
     * NEW_TASK with CLEAR_TASK empties the task before Home starts, which removes this activity
     * too, so no finish call follows.
     */
    override fun navigateToHomeScreen() {
        startActivityWithExtra(
            this.activity,
            HomeActivity::class.java,
            Extra.IntentFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            )
        )
    }

    // Applies the extras to the intent; a shared view among them turns the start into a scene transition.
    private fun startActivityWithExtra(context: Context, target: Class<*>, vararg extras: Extra) {
        // Reset first because the flag is shared; a true left by an earlier navigation would
        // otherwise force a scene transition.
        isSharedElementTransition = false
        val intent = Intent(context, target)
        for (extra in extras) {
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
            if (context !is Activity) {
                throw IllegalAccessException("Tried to perform shared element transition from outside of an Activity.")
            }
            context.startActivity(
                intent,
                ActivityOptions.makeSceneTransitionAnimation(context, *transitionElementsList.toTypedArray()).toBundle()
            )
        } else {
            context.startActivity(intent)
        }
    }

}
