/*
 * Decides where the welcome screen leads once it is done, then launches that screen.
 * navigateToHomeScreen reads two boolean intent extras and the stored "is_skipped" value to choose
 * between the welcome choice screen and the home screen. It then calls gotoWelcome or gotoHome to
 * build the launch intent. Both targets start as a new task with the old task cleared, and the
 * welcome activity is finished right after, so back cannot return to it. "is_skipped" is the same
 * key that WelcomeChoicePresenter sets to true when the user confirms skipping.
 */
package com.galbetra.loop.mobile.android.screens.welcome

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.preference.PreferenceManager
import com.galbetra.loop.mobile.android.extensions.Extra
import com.galbetra.loop.mobile.android.extensions.booleanPref
import com.galbetra.loop.mobile.android.extensions.handlePlainExtraElement
import com.galbetra.loop.mobile.android.extensions.handleSharedTransitionElement
import com.galbetra.loop.mobile.android.extensions.isSharedElementTransition
import com.galbetra.loop.mobile.android.extensions.transitionElementsList
import com.galbetra.loop.mobile.android.screens.home.HomeActivity
import com.galbetra.loop.mobile.android.screens.welcomechoice.WelcomeChoiceActivity
import com.galbetra.loop.mobile.android.utils.AppUtils

class WelcomeRouter(private val activity: WelcomeActivity) : WelcomeContracts.Router {
    /**
     * The show-welcome-choice extra is checked first, so it wins when both extras are true; with
     * neither extra the user goes straight home.
     */
    override fun navigateToHomeScreen() {
        if (activity.intent.getBooleanExtra(AppUtils.BUNDLE_SHOW_WELCOME_CHOICE, false)) {
            // Assigns false to "is_skipped" through the booleanPref delegate before the choice
            // screen is opened.
            var isSkipped: Boolean by booleanPref("is_skipped", false)
            isSkipped = false
            gotoWelcome()
        } else if (activity.intent.getBooleanExtra(AppUtils.FROM_SPLASH, false)) {
            // Reading the key with both defaults tells a missing key from a stored false. A
            // missing key gives true && true and goes home. A stored false fails here and reaches
            // the welcome branch below. A stored true fails both tests and goes home.
            if (!PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_skipped", false)
                && PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_skipped", true)
            ) {
                gotoHome()
            } else if (!PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_skipped", false)) {
                gotoWelcome()
            } else gotoHome()
        } else {
            gotoHome()
        }
    }

    /**
     * Builds the intent for WelcomeChoiceActivity from the extras array, which here holds only the
     * new-task and clear-task flags, and starts it.
     */
    private fun gotoWelcome() {
        with(activity) {
            // Start on a fresh task, clearing the back stack
            val extras = arrayOf<Extra>(Extra.IntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
            // Cleared first so that only a SharedView entry from this call's extras can switch on
            // the scene transition.
            isSharedElementTransition = false
            val intent = Intent(this, WelcomeChoiceActivity::class.java)
            extras.forEach {
                when (it) {
                    is Extra.SharedView -> {
                        isSharedElementTransition = true
                        handleSharedTransitionElement(it.view)
                    }
                    is Extra.PlainArgument -> handlePlainExtraElement(it.resourceIdentifier, it.argument, intent)
                    is Extra.IntentFlags -> intent.addFlags(it.flags)
                    else -> {}
                }
            }

            if (isSharedElementTransition) {
                if (this !is Activity) throw IllegalAccessException("Tried to perform shared element transition from outside of an Activity.")

                startActivity(
                    intent,
                    ActivityOptions.makeSceneTransitionAnimation(
                        this,
                        *transitionElementsList.toTypedArray()
                    ).toBundle()
                )
            } else startActivity(intent)
        }
        // Finishes the welcome activity once the next screen has been requested.
        activity.finish()
    }

    /**
     * Same steps as gotoWelcome, but the target is HomeActivity.
     */
    private fun gotoHome() {
        with(activity) {
            // Start on a fresh task, clearing the back stack
            val extras = arrayOf<Extra>(Extra.IntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
            isSharedElementTransition = false
            val intent = Intent(this, HomeActivity::class.java)
            extras.forEach {
                when (it) {
                    is Extra.SharedView -> {
                        isSharedElementTransition = true
                        handleSharedTransitionElement(it.view)
                    }
                    is Extra.PlainArgument -> handlePlainExtraElement(it.resourceIdentifier, it.argument, intent)
                    is Extra.IntentFlags -> intent.addFlags(it.flags)
                    else -> {}
                }
            }

            if (isSharedElementTransition) {
                if (this !is Activity) throw IllegalAccessException("Tried to perform shared element transition from outside of an Activity.")

                startActivity(
                    intent,
                    ActivityOptions.makeSceneTransitionAnimation(
                        this,
                        *transitionElementsList.toTypedArray()
                    ).toBundle()
                )
            } else startActivity(intent)
        }
        activity.finish()
    }
}
