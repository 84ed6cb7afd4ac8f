/*
 * Opens the help screen from the troubleshoot activity. It uses the top-level
 * isSharedElementTransition flag and transitionElementsList shared with other routers, and follows
 * the same start pattern as the time zone router's helper, choosing between a scene transition
 * start and a plain start.
 */
package com.galbetra.loop.mobile.android.screens.frames.troubleshoot

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import com.galbetra.loop.mobile.android.extensions.isSharedElementTransition
import com.galbetra.loop.mobile.android.extensions.transitionElementsList
import com.galbetra.loop.mobile.android.screens.help.HelpActivity

class TroubleshootRouter(private val context: TroubleshootActivity) : TroubleshootContracts.Router {

    @Throws(IllegalAccessException::class)
    override fun goToHelpWebPage() {
        // Resetting the shared flag keeps a value set by another router's navigation from
        // affecting this start.
        isSharedElementTransition = false
        val intent = Intent(context, HelpActivity::class.java)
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
