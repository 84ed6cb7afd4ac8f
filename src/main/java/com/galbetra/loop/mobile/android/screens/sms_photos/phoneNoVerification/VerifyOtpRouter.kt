/*
 * Opens either the phone-number screen or the album selection screen from the given activity, then
 * finishes that activity. Each method builds an array of Extra values and resets the shared
 * isSharedElementTransition flag. It then walks the extras: plain arguments go into the intent,
 * flags are added, and shared views are collected for a scene transition. Both methods pass the
 * phone number under "phone_no" and true under "is_from_update_phone_no". Neither passes a
 * SharedView, so both start without transition options.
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
import com.galbetra.loop.mobile.android.screens.sms_photos.select_album_for_sms.SelectAlbumForSmsPhotoActivity

class VerifyOtpRouter(val activity: Activity) : VerifyOtpContract.Router {
    override fun backToPhoneNoScreen(phoneNo: String) {
        val extras = arrayOf<Extra>(Extra.PlainArgument("phone_no", phoneNo), Extra.PlainArgument("is_from_update_phone_no", true))
        // The flag lives outside this class and is shared, so it must be reset before the loop, or
        // a value left by an earlier navigation would carry over.
        isSharedElementTransition = false
        val intent = Intent(activity, PhoneNoActivity::class.java)
        for (extra in extras) {
            // A SharedView both sets the flag and registers its view, so the flag and
            // transitionElementsList stay in step.
            when (extra) {
                is Extra.SharedView -> {
                    isSharedElementTransition = true
                    handleSharedTransitionElement(extra.view)
                }
                is Extra.PlainArgument -> handlePlainExtraElement(extra.resourceIdentifier, extra.argument, intent)
                is Extra.IntentFlags -> intent.addFlags(extra.flags)
            }
        }
        // When a SharedView was seen, the collected transitionElementsList pairs become the scene
        // transition bundle; otherwise the activity starts plainly.
        if (isSharedElementTransition) {
            if (activity !is Activity) {
                throw IllegalAccessException("Tried to perform shared element transition from outside of an Activity.")
            }
            val pairs = transitionElementsList.toTypedArray()
            activity.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(activity, *pairs).toBundle())
        } else {
            activity.startActivity(intent)
        }
        // Finishing after startActivity takes this screen off the back stack, so pressing back
        // from the new screen does not return here.
        activity.finish()

    }

    /**
     * Runs the same steps as backToPhoneNoScreen with identical extras, but targets
     * SelectAlbumForSmsPhotoActivity.
     */
    override fun navigateToSelectAlbumForSmsPhotoActivity(phoneNo: String) {
        val extras = arrayOf<Extra>(Extra.PlainArgument("phone_no", phoneNo), Extra.PlainArgument("is_from_update_phone_no", true))
        isSharedElementTransition = false
        val intent = Intent(activity, SelectAlbumForSmsPhotoActivity::class.java)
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
            val pairs = transitionElementsList.toTypedArray()
            activity.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(activity, *pairs).toBundle())
        } else {
            activity.startActivity(intent)
        }
        activity.finish()
    }


}
