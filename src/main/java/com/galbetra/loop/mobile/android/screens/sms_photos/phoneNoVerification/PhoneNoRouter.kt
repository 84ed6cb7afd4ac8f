/*
 * Opens the code verification screen for the given number and closes the current one. The
 * arguments are wrapped as Extra entries and walked in one loop, which writes plain values into
 * the intent, adds flags or collects shared views. The top-level isSharedElementTransition flag
 * and transitionElementsList from the extensions carry what the loop found into the choice of
 * start call.
 */
package com.galbetra.loop.mobile.android.screens.sms_photos.phoneNoVerification

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent

import com.galbetra.loop.mobile.android.extensions.Extra
import com.galbetra.loop.mobile.android.extensions.handlePlainExtraElement
import com.galbetra.loop.mobile.android.extensions.handleSharedTransitionElement
import com.galbetra.loop.mobile.android.extensions.isSharedElementTransition
import com.galbetra.loop.mobile.android.extensions.transitionElementsList

class PhoneNoRouter(val activity: Activity) : PhoneNoContract.Router {
    override fun navigateToOtpVerifyActivity(phoneNo: String, isFromUpdatePhoneNo: Boolean) {
        val extras = arrayOf<Extra>(
            Extra.PlainArgument("phone_no", phoneNo),
            Extra.PlainArgument("is_from_update_phone_no", isFromUpdatePhoneNo)
        )
        // The flag is shared state, so it is cleared first. A true value left from an earlier
        // navigation would otherwise force a scene transition.
        isSharedElementTransition = false
        val intent = Intent(activity, VerifyOtpActivity::class.java)
        // A shared view switches the start over to a scene transition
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
            // The scene transition uses the views that handleSharedTransitionElement gathered into
            // transitionElementsList.
            activity.startActivity(
                intent,
                ActivityOptions.makeSceneTransitionAnimation(activity, *transitionElementsList.toTypedArray())
                    .toBundle()
            )
        } else {
            activity.startActivity(intent)
        }
        // Finishing removes this screen from the back stack, so backing out of code entry does not
        // return here.
        activity.finish()
    }
}
