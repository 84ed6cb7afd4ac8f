/*
 * Routes the first-channel confirmation screen onward, either to the home screen or to the intro
 * video screen, and finishes this screen after each launch. Both public methods go through launch,
 * which turns a list of Extra values into an Intent. Plain arguments become extras, flag values
 * are OR-ed in, and shared views switch on a scene-transition start. That choice is held in the
 * top-level isSharedElementTransition value from the extensions package, so launch resets it on
 * each call before reading it.
 */
package com.galbetra.loop.mobile.android.screens.intial.setup.getSomePhotoOnLoop.firstChannelConfirmation

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import com.galbetra.loop.mobile.android.extensions.Extra
import com.galbetra.loop.mobile.android.extensions.handlePlainExtraElement
import com.galbetra.loop.mobile.android.extensions.handleSharedTransitionElement
import com.galbetra.loop.mobile.android.extensions.isSharedElementTransition
import com.galbetra.loop.mobile.android.extensions.transitionElementsList
import com.galbetra.loop.mobile.android.screens.home.HomeActivity
import com.galbetra.loop.mobile.android.screens.intial.setup.getSomePhotoOnLoop.youtubevideo.ShowIntroVideoActivity

class FirstChannelConfirmationRouter(private val activity: FirstChannelConfirmationActivity) : FirstChannelConfirmationContracts.Router {


    override fun navigateToHomeScreen() {

        // NEW_TASK together with CLEAR_TASK starts home as the root of a fresh task, dropping the
        // setup screens beneath it.
        launch(
            HomeActivity::class.java,
            Extra.IntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
        activity.finish()

    }

    override fun navigateToIntroVideoScreen(youTubeItroVideoId: String) {
        launch(
            ShowIntroVideoActivity::class.java,
            Extra.PlainArgument("youtube_intro_video_id", youTubeItroVideoId)
        )
        activity.finish()
    }

    // Builds the intent from the given extras and starts it, with a scene transition when a shared view was passed.
    private fun launch(target: Class<out Activity>, vararg extras: Extra) {
        // The flag is shared top-level state, so it is cleared here; otherwise a true left by an
        // earlier launch would force a scene transition.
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
        // Only a SharedView extra sets the flag. The two callers here pass none, so they take the
        // plain startActivity branch.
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
