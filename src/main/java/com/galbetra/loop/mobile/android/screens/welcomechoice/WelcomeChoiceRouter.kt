/*
 * Turns each choice on the welcome-choice screen into an activity launch from the held Activity.
 * Every navigate method follows the same steps: build an array of Extra values, reset the shared
 * isSharedElementTransition flag, create an explicit Intent, apply each extra to it by kind, then
 * start the target either with scene-transition options or plainly. The flag and
 * transitionElementsList are top-level state from the extensions package, so the reset has to come
 * before the loop. Only navigateToSkip also finishes the current activity.
 */
package com.galbetra.loop.mobile.android.screens.welcomechoice

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import com.galbetra.loop.mobile.android.extensions.Extra
import com.galbetra.loop.mobile.android.extensions.handlePlainExtraElement
import com.galbetra.loop.mobile.android.extensions.handleSharedTransitionElement
import com.galbetra.loop.mobile.android.extensions.isSharedElementTransition
import com.galbetra.loop.mobile.android.extensions.transitionElementsList
import com.galbetra.loop.mobile.android.screens.addLoop.SearchLoopActivity
import com.galbetra.loop.mobile.android.screens.help.HelpActivity
import com.galbetra.loop.mobile.android.screens.help.help_main.HelpMainActivity
import com.galbetra.loop.mobile.android.screens.home.HomeActivity
import com.galbetra.loop.mobile.android.screens.join_family.JoinFamilyActivity
import com.galbetra.loop.mobile.android.utils.AppUtils

/**
 * Bound to one Activity, which serves both as the Context for each Intent and as the source of any
 * scene transition.
 */
class WelcomeChoiceRouter(private val activity: Activity) : WelcomeChoiceContracts.Router {

    /**
     * Opens HelpMainActivity with a manual URL passed under the BUNDLE_URL key constant taken from
     * HelpActivity.
     */
    override fun navigateToNeedHelp() {
        val extras = arrayOf<Extra>(
            Extra.PlainArgument(HelpActivity.BUNDLE_URL, "https://usermanual.photoframe.example/")
        )
        // Reset first, because the flag is shared top-level state and can still be true from an
        // earlier navigation.
        isSharedElementTransition = false
        val intent = Intent(activity, HelpMainActivity::class.java)
        // Each extra is dispatched by subtype: a shared view marks the transition and is
        // registered for the animation, a plain argument goes to handlePlainExtraElement along
        // with the intent, and flags are ORed into the intent. Any other subtype is ignored.
        for (extra in extras) {
            if (extra is Extra.SharedView) {
                isSharedElementTransition = true
                handleSharedTransitionElement(extra.view)
            } else if (extra is Extra.PlainArgument) {
                handlePlainExtraElement(extra.resourceIdentifier, extra.argument, intent)
            } else if (extra is Extra.IntentFlags) {
                intent.addFlags(extra.flags)
            }
        }
        // The extras built here contain no SharedView, so this loop does not set the flag. In the
        // transition branch, every element in transitionElementsList is passed to
        // makeSceneTransitionAnimation.
        if (isSharedElementTransition) {
            if (activity !is Activity) {
                throw IllegalAccessException("Tried to perform shared element transition from outside of an Activity.")
            }
            activity.startActivity(
                intent,
                ActivityOptions.makeSceneTransitionAnimation(activity, *transitionElementsList.toTypedArray())
                    .toBundle()
            )
        } else {
            activity.startActivity(intent)
        }
    }

    /**
     * Opens JoinFamilyActivity with the boolean extra "ReverseInvite" set to true. Launching then
     * follows the same extra loop and start logic as navigateToNeedHelp.
     */
    override fun navigateToSendInvitation() {
        val extras = arrayOf<Extra>(Extra.PlainArgument("ReverseInvite", true))
        isSharedElementTransition = false
        val intent = Intent(activity, JoinFamilyActivity::class.java)
        for (extra in extras) {
            if (extra is Extra.SharedView) {
                isSharedElementTransition = true
                handleSharedTransitionElement(extra.view)
            } else if (extra is Extra.PlainArgument) {
                handlePlainExtraElement(extra.resourceIdentifier, extra.argument, intent)
            } else if (extra is Extra.IntentFlags) {
                intent.addFlags(extra.flags)
            }
        }
        if (isSharedElementTransition) {
            if (activity !is Activity) {
                throw IllegalAccessException("Tried to perform shared element transition from outside of an Activity.")
            }
            activity.startActivity(
                intent,
                ActivityOptions.makeSceneTransitionAnimation(activity, *transitionElementsList.toTypedArray())
                    .toBundle()
            )
        } else {
            activity.startActivity(intent)
        }
    }

    /**
     * Opens SearchLoopActivity and passes AppUtils.fromFrameActivity under
     * AppUtils.BUNDLE_KEY_FROM_WHERE.
     */
    override fun navigateToSetupLoop() {
        val extras = arrayOf<Extra>(
            Extra.PlainArgument(AppUtils.BUNDLE_KEY_FROM_WHERE, AppUtils.fromFrameActivity)
        )
        isSharedElementTransition = false
        val intent = Intent(activity, SearchLoopActivity::class.java)
        for (extra in extras) {
            if (extra is Extra.SharedView) {
                isSharedElementTransition = true
                handleSharedTransitionElement(extra.view)
            } else if (extra is Extra.PlainArgument) {
                handlePlainExtraElement(extra.resourceIdentifier, extra.argument, intent)
            } else if (extra is Extra.IntentFlags) {
                intent.addFlags(extra.flags)
            }
        }
        if (isSharedElementTransition) {
            if (activity !is Activity) {
                throw IllegalAccessException("Tried to perform shared element transition from outside of an Activity.")
            }
            activity.startActivity(
                intent,
                ActivityOptions.makeSceneTransitionAnimation(activity, *transitionElementsList.toTypedArray())
                    .toBundle()
            )
        } else {
            activity.startActivity(intent)
        }
    }

    /**
     * Goes to HomeActivity with FLAG_ACTIVITY_NEW_TASK and FLAG_ACTIVITY_CLEAR_TASK. Home
     * therefore starts as the root of a fresh task, and the activities of the old task are
     * cleared.
     */
    override fun navigateToSkip() {
        val extras = arrayOf<Extra>(
            Extra.IntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
        isSharedElementTransition = false
        val intent = Intent(activity, HomeActivity::class.java)
        for (extra in extras) {
            if (extra is Extra.SharedView) {
                isSharedElementTransition = true
                handleSharedTransitionElement(extra.view)
            } else if (extra is Extra.PlainArgument) {
                handlePlainExtraElement(extra.resourceIdentifier, extra.argument, intent)
            } else if (extra is Extra.IntentFlags) {
                intent.addFlags(extra.flags)
            }
        }
        if (isSharedElementTransition) {
            if (activity !is Activity) {
                throw IllegalAccessException("Tried to perform shared element transition from outside of an Activity.")
            }
            activity.startActivity(
                intent,
                ActivityOptions.makeSceneTransitionAnimation(activity, *transitionElementsList.toTypedArray())
                    .toBundle()
            )
        } else {
            activity.startActivity(intent)
        }
        // finish() runs after startActivity, so this screen closes only once the Home launch has
        // been requested.
        activity.finish()
    }
}
