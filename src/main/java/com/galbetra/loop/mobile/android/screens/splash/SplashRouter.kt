/*
 * Turns the splash screen's routing decisions into activity launches from the activity it holds.
 * Sign-up and sign-in are launched with no extras or flags. The welcome, home and personalization
 * screens are launched with flags that replace the current task. The terms link opens in an
 * outside viewer, and a missing handler is reported through the caller's callback rather than
 * thrown.
 */
package com.galbetra.loop.mobile.android.screens.splash

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.galbetra.loop.mobile.android.extensions.Extra
import com.galbetra.loop.mobile.android.extensions.navigateTo
import com.galbetra.loop.mobile.android.screens.auth.NavigationError
import com.galbetra.loop.mobile.android.screens.createanaccount.CreateAnAccountActivity
import com.galbetra.loop.mobile.android.screens.home.HomeActivity
import com.galbetra.loop.mobile.android.screens.personalization.PersonalizationActivity
import com.galbetra.loop.mobile.android.screens.signin.SignInActivity
import com.galbetra.loop.mobile.android.screens.welcome.WelcomeActivity
import com.galbetra.loop.mobile.android.utils.AppUtils

class SplashRouter(private val activity: Activity) : SplashContracts.Router {
    override fun navigateToSignUpScreen() {
        activity.navigateTo<CreateAnAccountActivity>()
    }

    /**
     * The welcome screen gets the dialog key set to AppUtils.WELCOME_DIALOG and the location flag
     * under AppUtils.FROM_SPLASH. NEW_TASK with CLEAR_TASK empties the task, so back never returns
     * to splash.
     */
    override fun navigateToWelcomeScreen(isLocationAllowed: Boolean) {
        activity.navigateTo<WelcomeActivity>(
            Extra.PlainArgument(AppUtils.BUNDLE_KEY_DIALOG, AppUtils.WELCOME_DIALOG),
            Extra.PlainArgument(AppUtils.FROM_SPLASH, isLocationAllowed),
            Extra.IntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
    }

    override fun navigateToMainScreen() {
        activity.navigateTo<HomeActivity>(
            Extra.IntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
    }

    /**
     * If no app can handle the VIEW intent, startActivity throws ActivityNotFoundException, which
     * becomes NoBrowserError passed to onError.
     */
    override fun goToTermsAndPolicyScreen(onError: (NavigationError) -> Unit) {
        try {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse("https://www.app-legal.example/terms/")
            }
            activity.startActivity(intent)
        } catch (ex: ActivityNotFoundException) {
            onError(NavigationError.NoBrowserError())
        }
    }

    override fun navigateToPersonalizationScreen() {
        activity.navigateTo<PersonalizationActivity>(
            Extra.IntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
    }

    override fun navigateToSignInScreen() {
        activity.navigateTo<SignInActivity>()
    }
}
