/*
 * Turns complete-setup navigation requests into Intents started from the owning
 * CompleteSetupActivity. The home screen opens with a plain start. The gifting and invite screens
 * are started for a result, so the activity hears back under the caller's request code. The
 * shared-element flag it writes is a top-level value from the extensions package that
 * CreateChannelRouter also writes, so each navigation sets it before reading it.
 */
package com.galbetra.loop.mobile.android.screens.complete_setup

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.net.Uri
import android.util.Pair
import android.view.View
import com.galbetra.loop.mobile.android.extensions.isSharedElementTransition
import com.galbetra.loop.mobile.android.extensions.transitionElementsList
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import com.galbetra.loop.mobile.android.screens.home.HomeActivity
import com.galbetra.loop.mobile.android.screens.join_family.JoinFamilyActivity
import com.galbetra.loop.mobile.android.screens.setup_for_gifting.SetupForGiftingActivity

/**
 * Complete setup router. Decides to which [View] set up with given data.
 */
class CompleteSetupRouter(
    private val context: CompleteSetupActivity
) : CompleteSetupContracts.Router {
    override fun goToCreateChannelScreen(requestCode: Int) {
    }

    override fun navigateToHomeScreen() {
        // Clearing the shared flag first means a value left by another router does not leak in,
        // and home opens through the plain startActivity branch on this call.
        isSharedElementTransition = false

        val intent = Intent(context, HomeActivity::class.java)

        if (isSharedElementTransition) {
            if (context is Activity) {
                val transitionElementsArray: Array<Pair<View, String>> =
                    transitionElementsList.toTypedArray()
                context.startActivity(
                    intent,
                    ActivityOptions.makeSceneTransitionAnimation(
                        context,
                        *transitionElementsArray
                    ).toBundle()
                )
            } else {
                throw IllegalAccessException("Tried to perform shared element transition from outside of an Activity.")
            }
        } else {
            context.startActivity(intent)
        }
    }

    override fun goToSetupForGiftingScreen(requestCode: Int) {
        val intent = Intent(context, SetupForGiftingActivity::class.java)
        // The result is delivered back to CompleteSetupActivity under the given requestCode.
        context.startActivityForResult(intent, requestCode)
    }

    override fun goToInviteFriendScreen(requestCode: Int, channelThumbnail: Uri?, channelId: Long) {
        // Only channelId comes from the caller; the remaining constructor slots get null, an empty
        // string and -1 values.
        val channel = Channel(channelId, null, -1, -1,
            null, "", -1, -1, -1, null)
        // An ArrayList is used so the one-element list fits a putExtra overload, since ArrayList
        // is Serializable.
        val channelDatas = ArrayList<Channel>()
        channelDatas.add(channel)

        val intent = Intent(context, JoinFamilyActivity::class.java)
        intent.putExtra("CHANNEL_LIST", channelDatas)
        intent.putExtra("Channel_thumbnail", channelThumbnail)
        // These two boolean extras are fixed for launches from here: ReverseInvite is always false
        // and Complete_Setup always true. The thumbnail extra above may be null.
        intent.putExtra("ReverseInvite", false)
        intent.putExtra("Complete_Setup", true)
        context.startActivityForResult(intent, requestCode)
    }
}
