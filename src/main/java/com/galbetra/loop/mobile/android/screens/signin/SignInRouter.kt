/*
 * Sends the sign-in screen on to its next screens by starting activities through the
 * launchActivity extension, with each route passing its extras and intent flags. Every route
 * except forgot-password adds FLAG_ACTIVITY_NEW_TASK with FLAG_ACTIVITY_CLEAR_TASK, which clears
 * the existing task, so Back cannot return to sign-in.
 */
package com.galbetra.loop.mobile.android.screens.signin

import android.content.Intent
import com.galbetra.loop.mobile.android.extensions.Extra
import com.galbetra.loop.mobile.android.extensions.launchActivity
import com.galbetra.loop.mobile.android.repository.model.api.AuthUser
import com.galbetra.loop.mobile.android.screens.forgetpassword.ForgetPasswordActivity
import com.galbetra.loop.mobile.android.screens.home.HomeActivity
import com.galbetra.loop.mobile.android.screens.personalization.PersonalizationActivity
import com.galbetra.loop.mobile.android.screens.welcome.WelcomeActivity
import com.galbetra.loop.mobile.android.utils.AppUtils

class SignInRouter(private val activity: SignInActivity) : SignInContracts.Router {

    /**
     * The email goes under a fully qualified key that the forgot-password screen must read with
     * the same string. No flags are added, so sign-in stays on the back stack.
     */
    override fun navigateToForgetPasswordScreen(email: String) {
        activity.launchActivity<ForgetPasswordActivity>(
                Extra.PlainArgument("com.galbetra.loop.mobile.android.email", email)
        )
    }

    override fun navigateToHomeScreen() {
        activity.launchActivity<HomeActivity>(
                Extra.IntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
    }

    /**
     * A null user still opens personalization, just without the name and photo extras. Both
     * branches clear the task in the same way.
     */
    override fun navigateToPersonalizationScreen(user: AuthUser?) {
        user?.run {
            activity.launchActivity<PersonalizationActivity>(
                    Extra.PlainArgument("first_name", firstName),
                    Extra.PlainArgument("last_name", lastName),
                    Extra.PlainArgument("user_profile_photo", profilePhotoUrl),
                    Extra.IntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_CLEAR_TASK)
            )
        } ?: run {
            activity.launchActivity<PersonalizationActivity>(
                    Extra.IntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_CLEAR_TASK)
            )
        }
    }

    override fun navigateToWelcomeScreen() {
        // Sends AppUtils.WELCOME_DIALOG under AppUtils.BUNDLE_KEY_DIALOG, so the welcome screen
        // must read it with that shared key.
        activity.launchActivity<WelcomeActivity>(
                Extra.PlainArgument(AppUtils.BUNDLE_KEY_DIALOG, AppUtils.WELCOME_DIALOG),
                Extra.IntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
    }

}
