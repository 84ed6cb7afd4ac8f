/*
 * Starts the screens that follow channel creation from CreateChannelActivity. The confirmation
 * path packs its values into Extra items and walks them: plain arguments are copied into the
 * Intent, flags are added and shared views are registered through extension helpers. It then
 * starts the activity with or without a scene transition, depending on the shared
 * isSharedElementTransition flag. The first-confirmation path opens its screen with an Intent that
 * carries no extras.
 */
package com.galbetra.loop.mobile.android.screens.create.channel

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.util.Pair
import android.view.View
import com.galbetra.loop.mobile.android.extensions.Extra
import com.galbetra.loop.mobile.android.extensions.handlePlainExtraElement
import com.galbetra.loop.mobile.android.extensions.handleSharedTransitionElement
import com.galbetra.loop.mobile.android.extensions.isSharedElementTransition
import com.galbetra.loop.mobile.android.extensions.transitionElementsList
import com.galbetra.loop.mobile.android.screens.create.channel.Create.Channel.Confirmation.ConfirmationActivity
import com.galbetra.loop.mobile.android.screens.intial.setup.getSomePhotoOnLoop.firstChannelConfirmation.FirstChannelConfirmationActivity

class CreateChannelRouter(private val activity: CreateChannelActivity) :
    CreateChannelContracts.Router {

    /**
     * Values land under fixed keys by parameter position: the third argument is stored as "source"
     * and the fifth as "thumbnail_url".
     */
    override fun navigateToConfirmationScreen(
        channelId: Long,
        channelName: String,
        source: String,
        isAddedToLoop: Boolean,
        thumbnailUri: String
    ) {
        val intent = Intent(
            activity,
            ConfirmationActivity::class.java
        )

        // Every entry built here is a PlainArgument, so the loop below only takes the
        // plain-argument branch.
        val arguments = arrayOf<Extra>(
            Extra.PlainArgument("channel_id", channelId),
            Extra.PlainArgument("channel_name", channelName),
            Extra.PlainArgument("source", source),
            Extra.PlainArgument("is_added_to_loop", isAddedToLoop),
            Extra.PlainArgument("thumbnail_url", thumbnailUri)
        )

        // The flag is top-level state, so it is cleared before the loop to drop any value left by
        // another navigation; only a SharedView entry sets it back to true.
        isSharedElementTransition = false

        for (extra in arguments) {
            if (extra is Extra.SharedView) {
                isSharedElementTransition = true
                handleSharedTransitionElement(extra.view)
            } else if (extra is Extra.PlainArgument) {
                // The helper gets the Intent so it can write the key and value; here the values
                // are Long, String and Boolean.
                handlePlainExtraElement(extra.resourceIdentifier, extra.argument, intent)
            } else if (extra is Extra.IntentFlags) {
                intent.addFlags(extra.flags)
            }
        }
        if (isSharedElementTransition) {
            if (activity is Activity) {
                // The list is turned into an array so it can be spread into the vararg of
                // makeSceneTransitionAnimation.
                val transitionElementsArray: Array<Pair<View, String>> =
                    transitionElementsList.toTypedArray()
                activity.startActivity(
                    intent,
                    ActivityOptions.makeSceneTransitionAnimation(
                        activity,
                        *transitionElementsArray
                    ).toBundle()
                )
            } else {
                throw IllegalAccessException("Tried to perform shared element transition from outside of an Activity.")
            }
        } else {
            activity.startActivity(intent)
        }
    }

    override fun navigateToFirstConfirmationScreen() {
        val intent = Intent(
            activity,
            FirstChannelConfirmationActivity::class.java
        )

        // No Extra loop follows this reset, so this method opens the screen through the plain
        // startActivity branch.
        isSharedElementTransition = false

        if (isSharedElementTransition) {
            if (activity is Activity) {
                val transitionElementsArray: Array<Pair<View, String>> =
                    transitionElementsList.toTypedArray()
                activity.startActivity(
                    intent,
                    ActivityOptions.makeSceneTransitionAnimation(
                        activity,
                        *transitionElementsArray
                    ).toBundle()
                )
            } else {
                throw IllegalAccessException("Tried to perform shared element transition from outside of an Activity.")
            }
        } else {
            activity.startActivity(intent)
        }
    }
}
