/*
 * Starts the home activity from the confirmation screen and closes this screen. Each Extra in a
 * local array is applied to the intent: flags are added, and plain arguments go through
 * handlePlainExtraElement. A shared view sets the shared isSharedElementTransition flag and
 * registers the view, and the flag then selects a scene transition built from
 * transitionElementsList.
 */
package com.galbetra.loop.mobile.android.screens.invitations.invitation_confirmation

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent

import com.galbetra.loop.mobile.android.extensions.Extra
import com.galbetra.loop.mobile.android.extensions.handlePlainExtraElement
import com.galbetra.loop.mobile.android.extensions.handleSharedTransitionElement
import com.galbetra.loop.mobile.android.extensions.isSharedElementTransition
import com.galbetra.loop.mobile.android.extensions.transitionElementsList
import com.galbetra.loop.mobile.android.screens.home.HomeActivity

class InvitationConfirmationRouter(private val activity: InvitationConfirmationActivity):InvitationConfirmationContracts.Router{
    override fun navigateToHomeScreen() {
        // NEW_TASK together with CLEAR_TASK empties the current task before Home starts, so Home
        // becomes the task's root and back does not return here.
        val extras = arrayOf<Extra>(Extra.IntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        // The flag is shared state from the extensions package; clearing it first keeps a value
        // left by an earlier navigation from selecting the animated branch.
        isSharedElementTransition = false
        val intent = Intent(activity, HomeActivity::class.java)
        // Apply each extra to the intent; a shared view switches to a scene transition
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
        // Finishes so the confirmation screen is closed whichever branch started Home.
        activity.finish()
    }
}
