/*
 * Launches the time-zone screen after a frame's Wi-Fi password step, putting the domain frame and
 * its downloaded settings into the intent. Each Extra is handled by its kind. Plain arguments go
 * through handlePlainExtraElement and flags are added to the intent. Shared views set the
 * top-level isSharedElementTransition flag, so the launch uses a scene-transition bundle built
 * from transitionElementsList. The password activity is finished afterwards.
 */
package com.galbetra.loop.mobile.android.screens.setup.dialog.password

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import com.galbetra.loop.mobile.android.extensions.Extra
import com.galbetra.loop.mobile.android.extensions.handlePlainExtraElement
import com.galbetra.loop.mobile.android.extensions.handleSharedTransitionElement
import com.galbetra.loop.mobile.android.extensions.isSharedElementTransition
import com.galbetra.loop.mobile.android.extensions.transitionElementsList
import com.galbetra.loop.mobile.android.repository.model.domain.Frame
import com.galbetra.loop.mobile.android.screens.frames.details.FrameSettingsStorage
import com.galbetra.loop.mobile.android.screens.frames.timezone.TimeZoneActivity
import com.galbetra.loop.mobile.android.utils.AppUtils

class PaawordRouter(private val activity: PasswordActivity) : PasswordContracts.Router {

    override fun navigateToTimeZone(frame: Frame, settings: FrameSettingsStorage) {
        val extras = arrayOf<Extra>(
            Extra.PlainArgument(AppUtils.BUNDLE_KEY_FRAME, frame),
            Extra.PlainArgument("frame_settings_data", settings)
        )
        // The flag is shared top-level state, so it is reset here; a value left true by an earlier
        // navigation would otherwise force a scene transition.
        isSharedElementTransition = false
        val intent = Intent(activity, TimeZoneActivity::class.java)
        // Apply each extra to the intent; shared views switch the launch to a scene transition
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
            if (activity !is Activity) {
                throw IllegalAccessException("Tried to perform shared element transition from outside of an Activity.")
            }
            activity.startActivity(
                intent,
                ActivityOptions.makeSceneTransitionAnimation(activity, *transitionElementsList.toTypedArray()).toBundle()
            )
        } else {
            activity.startActivity(intent)
        }
        // Finishing removes the password screen from the back stack, so pressing back on the
        // time-zone screen does not return here.
        activity.finish()
    }
}
