/*
 * Navigation for the confirmation screen, which opens the home screen as a fresh task.
 */
package com.galbetra.loop.mobile.android.screens.create.channel.Create.Channel.Confirmation

import android.content.Intent
import com.galbetra.loop.mobile.android.extensions.Extra
import com.galbetra.loop.mobile.android.extensions.startActivityWithArgs
import com.galbetra.loop.mobile.android.screens.home.HomeActivity

class ConfirmationRouter(private val activity: ConfirmationActivity) :
    ConfirmationContracts.Router {

    override fun navigateToHomeScreen() {
        // CLEAR_TASK with NEW_TASK removes the activities already in the task and makes home its
        // root, so Back cannot return to the create flow.
        activity.startActivityWithArgs<HomeActivity>(
            Extra.IntentFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            )
        )
        // Also finishes this activity directly after starting home.
        activity.finish()
    }
}
