/*
 * Opens the home, personalization or welcome screen from the password screen. Each public method
 * passes Extra values to launchActivity, which sorts them into intent extras, intent flags or
 * shared views and then starts the target. Every route here adds NEW_TASK and CLEAR_TASK, so the
 * target starts a fresh task in place of the current one. launchActivity reads and writes
 * isSharedElementTransition, which lives outside this class.
 */
package com.galbetra.loop.mobile.android.screens.password

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import com.galbetra.loop.mobile.android.extensions.Extra
import com.galbetra.loop.mobile.android.extensions.handlePlainExtraElement
import com.galbetra.loop.mobile.android.extensions.handleSharedTransitionElement
import com.galbetra.loop.mobile.android.extensions.isSharedElementTransition
import com.galbetra.loop.mobile.android.extensions.transitionElementsList
import com.galbetra.loop.mobile.android.repository.model.api.AuthUser
import com.galbetra.loop.mobile.android.screens.home.HomeActivity
import com.galbetra.loop.mobile.android.screens.personalization.PersonalizationActivity
import com.galbetra.loop.mobile.android.screens.welcome.WelcomeActivity
import com.galbetra.loop.mobile.android.utils.AppUtils

/**
 * Navigation component.
 *
 */
class PasswordRouter(private val activity: Activity) : PasswordContracts.Router {

    /**
     * With no other extras, the intent carries only the task-clearing flags.
     */
    override fun navigateToHomeScreen() {
        launchActivity(
                HomeActivity::class.java,
                Extra.IntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
    }

    /**
     * A null user opens Personalization with no name or photo extras; otherwise firstName,
     * lastName and profilePhotoUrl go under three fixed keys.
     */
    override fun navigateToPersonalizationScreen(user: AuthUser?) {
        //navigate to Personalization
        if (user != null) {
            launchActivity(
                    PersonalizationActivity::class.java,
                    Extra.PlainArgument("first_name", user.firstName),
                    Extra.PlainArgument("last_name", user.lastName),
                    Extra.PlainArgument("user_profile_photo", user.profilePhotoUrl),
                    Extra.IntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            )
        } else {
            launchActivity(
                    PersonalizationActivity::class.java,
                    Extra.IntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            )
        }
    }

    override fun navigateToWelcomeScreen() {
        // Sends AppUtils.WELCOME_DIALOG under AppUtils.BUNDLE_KEY_DIALOG along with the
        // task-clearing flags.
        launchActivity(
                WelcomeActivity::class.java,
                Extra.PlainArgument(AppUtils.BUNDLE_KEY_DIALOG, AppUtils.WELCOME_DIALOG),
                Extra.IntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
    }

    // Builds an intent for the target from the extras and starts it,
    // using a scene transition when shared views are among the extras.
    private fun launchActivity(target: Class<*>, vararg extras: Extra) {
        // The flag is shared outside this method, so it is reset here; otherwise an earlier call's
        // shared view could force a scene transition.
        isSharedElementTransition = false
        val intent = Intent(activity, target)
        // IntentFlags use addFlags, so several flag extras are combined by bitwise OR instead of
        // replacing one another.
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
        // transitionElementsList is read only after the loop, once every SharedView extra has been
        // handled.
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
