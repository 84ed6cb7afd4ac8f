/*
 * Turns the presenter's navigation requests into activity starts, all made through a private
 * startIntent helper. Each request passes false, so no scene transition is used. The troubleshoot
 * and complete-setup routes also finish the search activity.
 */
package com.galbetra.loop.mobile.android.screens.addLoop

import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import com.galbetra.loop.mobile.android.extensions.isSharedElementTransition
import com.galbetra.loop.mobile.android.extensions.transitionElementsList
import com.galbetra.loop.mobile.android.screens.complete_setup.CompleteSetupActivity
import com.galbetra.loop.mobile.android.screens.frames.troubleshoot.TroubleshootActivity
import com.galbetra.loop.mobile.android.screens.help.HelpActivity

class SearchLoopRouter(private val activity:SearchLoopActivity)  :SearchLoopContracts.Router{
    override fun goToHelpWebPage() {
        activity.startIntent<HelpActivity>(false)
    }

    override fun launchTroubleShootSCreen() {

        activity.startIntent<TroubleshootActivity>(false)
        // Finishing here removes the search screen from the back stack, so Back does not return to
        // it.
        activity.finish()
    }

    override fun navigateTosetNameScreen() {

    }

    override fun navigateToCompleteSetupScreen() {
        // Setup moves forward from here, so the search activity is closed after the new screen
        // starts.
        activity.startIntent<CompleteSetupActivity>(false)
        activity.finish()
    }

    // Starts T, using a scene transition with the shared elements when requested
    private inline fun <reified T : Activity> Context.startIntent(sharedElementTransition: Boolean) {
        // The flag is written to the context's isSharedElementTransition property before it is
        // read back to choose the branch.
        isSharedElementTransition = sharedElementTransition
        val intent = Intent(this, T::class.java)
        if (isSharedElementTransition) {
            // ActivityOptions.makeSceneTransitionAnimation needs an Activity, so any other context
            // fails here with an exception.
            if (this !is Activity) {
                throw IllegalAccessException("Tried to perform shared element transition from outside of an Activity.")
            }
            // The shared-element pairs are spread into the vararg parameter of
            // makeSceneTransitionAnimation.
            val pairs = transitionElementsList.toTypedArray()
            startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(this, *pairs).toBundle())
        } else {
            startActivity(intent)
        }
    }

}
