/*
 * Maps the loop setup screen's two destinations to the help and reverse-invitation activities,
 * starting each from the activity this router was built with.
 */
package com.galbetra.loop.mobile.android.screens.setup_loop

import com.galbetra.loop.mobile.android.screens.help.help_main.HelpMainActivity
import com.galbetra.loop.mobile.android.screens.reverseinvitation.respondinvitation.AcceptReverseInvitationActivity

class SetUpAndJoinLoopRouter(private val context: SetUpAndJoinLoopActivity) : SetUpAndJoinLoopContracts.Router {
    override fun goToHelpScreen() {
        HelpMainActivity.start(context)
    }

    override fun goToInvitationScreen() {
        AcceptReverseInvitationActivity.start(context)
    }


}
