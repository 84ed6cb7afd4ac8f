/*
 * Starts the screens that follow invite-spouse. Channel selection starts directly. The help screen
 * is built from an array of Extra entries, which become intent arguments, flags or shared views.
 * The intent then starts with a scene transition only if a shared view was seen.
 */
package com.galbetra.loop.mobile.android.screens.my_family.invite_spouse

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import com.galbetra.loop.mobile.android.extensions.Extra
import com.galbetra.loop.mobile.android.extensions.handlePlainExtraElement
import com.galbetra.loop.mobile.android.extensions.handleSharedTransitionElement
import com.galbetra.loop.mobile.android.extensions.isSharedElementTransition
import com.galbetra.loop.mobile.android.extensions.transitionElementsList
import com.galbetra.loop.mobile.android.screens.help.HelpActivity
import com.galbetra.loop.mobile.android.screens.invitations.selectchannels.SelectChannelsActivity

class InviteSpouseRouter(
    private val context: InviteSpouseActivity
) : InviteSpouseContracts.Router {
    override fun navigateToSelectChannelActivity() {
        SelectChannelsActivity.start(context, "FEED")
    }

    override fun navigateToUserManualActivity() {
        val extras = arrayOf<Extra>(
            Extra.PlainArgument(HelpActivity.BUNDLE_URL, "https://usermanual.example/")
        )
        // The flag is imported from the extensions, so it is reset here to stop a value left over
        // from an earlier navigation from choosing the transition path.
        isSharedElementTransition = false
        val intent = Intent(context, HelpActivity::class.java)
        // Here the array holds one PlainArgument, so the flag stays false and the plain
        // startActivity branch runs.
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
            // The collected transition elements are spread into the scene-animation options that
            // go with the intent.
            context.startActivity(
                intent,
                ActivityOptions.makeSceneTransitionAnimation(context, *transitionElementsList.toTypedArray())
                    .toBundle()
            )
        } else {
            context.startActivity(intent)
        }
    }
}
