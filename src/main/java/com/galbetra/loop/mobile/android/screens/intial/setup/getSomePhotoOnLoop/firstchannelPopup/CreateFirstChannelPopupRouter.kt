/*
 * Starts the next screen after the first-channel popup: the channel menu with no extras, or
 * channel creation with the chosen photo list and source string as extras. Unlike the confirmation
 * router, it does not finish the popup activity. Both paths go through launch, which maps each
 * Extra to intent data. It then uses the shared top-level isSharedElementTransition value to
 * choose between a scene-transition start and a plain start.
 */
package com.galbetra.loop.mobile.android.screens.intial.setup.getSomePhotoOnLoop.firstchannelPopup

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.net.Uri
import com.galbetra.loop.mobile.android.extensions.Extra
import com.galbetra.loop.mobile.android.extensions.handlePlainExtraElement
import com.galbetra.loop.mobile.android.extensions.handleSharedTransitionElement
import com.galbetra.loop.mobile.android.extensions.isSharedElementTransition
import com.galbetra.loop.mobile.android.extensions.transitionElementsList
import com.galbetra.loop.mobile.android.screens.channel.ChannelMenuActivity
import com.galbetra.loop.mobile.android.screens.create.channel.CreateChannelActivity
import com.galbetra.loop.mobile.android.utils.AppUtils

class CreateFirstChannelPopupRouter(private val activity: CreateFirstChannelPopupActivity) :
    CreateFirstChannelPopupContracts.Router {
    override fun navigateToCreateChannelScreen(photoUri: List<Uri>, source: String) {
        // Both extras are keyed by the same AppUtils constants the popup read its own inputs from.
        launch(
            CreateChannelActivity::class.java,
            Extra.PlainArgument(AppUtils.BUNDLE_KEY_CHOSEN_PHOTOS, photoUri),
            Extra.PlainArgument(AppUtils.SOURCE, source)
        )
    }

    override fun navigateToChannelMenuActivity() {
        launch(ChannelMenuActivity::class.java)
    }

    // Builds the intent from the given extras and starts it, with a scene transition when a shared view was passed.
    private fun launch(target: Class<out Activity>, vararg extras: Extra) {
        // Reset first because the flag is shared state that an earlier launch may have left true.
        isSharedElementTransition = false
        val intent = Intent(activity, target)
        extras.forEach {
            when (it) {
                is Extra.SharedView -> {
                    isSharedElementTransition = true
                    handleSharedTransitionElement(it.view)
                }
                is Extra.PlainArgument -> handlePlainExtraElement(it.resourceIdentifier, it.argument, intent)
                is Extra.IntentFlags -> intent.addFlags(it.flags)
            }
        }
        // Neither navigation method passes a SharedView, so the flag stays false and the plain
        // start below runs.
        if (isSharedElementTransition) {
            activity.startActivity(
                intent,
                ActivityOptions.makeSceneTransitionAnimation(activity, *transitionElementsList.toTypedArray()).toBundle()
            )
        } else {
            activity.startActivity(intent)
        }
    }

}
