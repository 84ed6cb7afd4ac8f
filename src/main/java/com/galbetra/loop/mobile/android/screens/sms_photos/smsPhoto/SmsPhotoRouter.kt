/*
 * Starts the select-album and phone-number screens from the given activity. A navigation with
 * arguments builds an Intent and clears the isSharedElementTransition flag. It then walks an array
 * of Extra values: plain arguments are copied into the intent, shared views are registered for a
 * transition, and flags are added to the intent. Finally it starts the activity, either with a
 * scene transition built from transitionElementsList or as a plain start. The flag and the element
 * list are held outside this class, so each navigation resets the flag before deciding. The
 * argument arrays built here contain only PlainArgument entries.
 */
package com.galbetra.loop.mobile.android.screens.sms_photos.smsPhoto

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent

import com.galbetra.loop.mobile.android.extensions.Extra
import com.galbetra.loop.mobile.android.extensions.handlePlainExtraElement
import com.galbetra.loop.mobile.android.extensions.handleSharedTransitionElement
import com.galbetra.loop.mobile.android.extensions.isSharedElementTransition
import com.galbetra.loop.mobile.android.extensions.transitionElementsList
import com.galbetra.loop.mobile.android.screens.sms_photos.phoneNoVerification.PhoneNoActivity
import com.galbetra.loop.mobile.android.screens.sms_photos.select_album_for_sms.SelectAlbumForSmsPhotoActivity

class SmsPhotoRouter(val activity: Activity) : SmsPhotoContract.Router {
    override fun naviagteToSeletAlbumScreen(phoneNo: String) {
        // The album screen receives the phone number plus is_from_update_album = true, both as
        // plain intent extras under these keys.
        val extras = arrayOf<Extra>(
                Extra.PlainArgument("phone_no", phoneNo),
                Extra.PlainArgument("is_from_update_album", true)
        )
        val intent = Intent(activity, SelectAlbumForSmsPhotoActivity::class.java)
        // The flag is shared state, so it must be cleared here; otherwise a value left true by an
        // earlier navigation would force this start into a scene transition.
        isSharedElementTransition = false

        // Loop over the provided Extra parameters
        for (e in extras) {
            // A SharedView entry sets the flag, which switches the start below to a scene
            // animation; the other kinds only modify the intent.
            when (e) {
                is Extra.SharedView -> {
                    isSharedElementTransition = true
                    handleSharedTransitionElement(e.view)
                }
                is Extra.PlainArgument -> handlePlainExtraElement(e.resourceIdentifier, e.argument, intent)
                is Extra.IntentFlags -> intent.addFlags(e.flags)
            }
        }

        if (isSharedElementTransition) {
            // Shared element transitions are only possible from an Activity
            if (activity is Activity) {

                // Collected transition pairs are spread into the vararg of
                // makeSceneTransitionAnimation.
                val pairs = transitionElementsList.toTypedArray()
                activity.startActivity(intent, ActivityOptions
                        .makeSceneTransitionAnimation(activity, *pairs)
                        .toBundle())

            } else {
                throw IllegalAccessException("Tried to perform shared element transition from outside of an Activity.")
            }
        } else {
            // Perform general transition
            activity.startActivity(intent)
        }
    }

    override fun navigateToPhoneNoActivity() {
        isSharedElementTransition = false
        // Called by the presenter's get-started action, this intent carries no extras, and since
        // the flag was just cleared, the plain start below is the branch that runs.
        val intent = Intent(activity, PhoneNoActivity::class.java)
        if (isSharedElementTransition) {
            // Shared element transitions are only possible from an Activity
            if (activity is Activity) {

                val pairs = transitionElementsList.toTypedArray()
                activity.startActivity(intent, ActivityOptions
                        .makeSceneTransitionAnimation(activity, *pairs)
                        .toBundle())

            } else {
                throw IllegalAccessException("Tried to perform shared element transition from outside of an Activity.")
            }
        } else {
            // Perform general transition
            activity.startActivity(intent)
        }
    }

    override fun navigateToPhoneNoActivity(phoneNo: String) {
        // Used by the presenter's onUpdateNo: the current number is passed along with
        // is_from_update_phone_no = true.
        val extras = arrayOf<Extra>(
                Extra.PlainArgument("phone_no", phoneNo),
                Extra.PlainArgument("is_from_update_phone_no", true)
        )
        val intent = Intent(activity, PhoneNoActivity::class.java)
        isSharedElementTransition = false

        // Loop over the provided Extra parameters
        for (e in extras) {
            when (e) {
                is Extra.SharedView -> {
                    isSharedElementTransition = true
                    handleSharedTransitionElement(e.view)
                }
                is Extra.PlainArgument -> handlePlainExtraElement(e.resourceIdentifier, e.argument, intent)
                is Extra.IntentFlags -> intent.addFlags(e.flags)
            }
        }

        // The start decision is the same as in the album navigation, and with only plain arguments
        // the flag remains false.
        if (isSharedElementTransition) {
            // Shared element transitions are only possible from an Activity
            if (activity is Activity) {

                val pairs = transitionElementsList.toTypedArray()
                activity.startActivity(intent, ActivityOptions
                        .makeSceneTransitionAnimation(activity, *pairs)
                        .toBundle())

            } else {
                throw IllegalAccessException("Tried to perform shared element transition from outside of an Activity.")
            }
        } else {
            // Perform general transition
            activity.startActivity(intent)
        }
    }
}
