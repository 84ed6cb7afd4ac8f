/*
 * Turns each navigation request from the create-account contract into the launch of another
 * activity, started from the held CreateAnAccountActivity through the navigateTo extension. The
 * launches that end signup (personalization, welcome and home) add NEW_TASK with CLEAR_TASK. Those
 * flags drop the task's earlier screens, so Back does not return to signup. Forgot-password and
 * sign-in pass no extras, so they open on top of this screen.
 */
package com.galbetra.loop.mobile.android.screens.createanaccount

import android.content.Intent
import com.galbetra.loop.mobile.android.extensions.Extra
import com.galbetra.loop.mobile.android.extensions.navigateTo
import com.galbetra.loop.mobile.android.repository.model.api.AuthUser
import com.galbetra.loop.mobile.android.screens.forgetpassword.ForgetPasswordActivity
import com.galbetra.loop.mobile.android.screens.home.HomeActivity
import com.galbetra.loop.mobile.android.screens.personalization.PersonalizationActivity
import com.galbetra.loop.mobile.android.screens.signin.SignInActivity
import com.galbetra.loop.mobile.android.screens.welcome.WelcomeActivity
import com.galbetra.loop.mobile.android.utils.AppUtils

class CreateAnAccountRouter(private val activity: CreateAnAccountActivity) : CreateAnAccountContracts.Router {

    /**
     * A null user still reaches personalization, only without name or photo extras. A non-null
     * user sends its names and photo URL under literal keys, which the receiving screen must read
     * with the same strings.
     */
    override fun navigateToPersonalizationScreen(user: AuthUser?) {
        if (user != null) {
            activity.navigateTo<PersonalizationActivity>(
                    Extra.PlainArgument(
                            resourceIdentifier = "first_name",
                            argument = user.firstName
                    ),
                    Extra.PlainArgument(
                            resourceIdentifier = "last_name",
                            argument = user.lastName
                    ),
                    Extra.PlainArgument(
                            resourceIdentifier = "user_profile_photo",
                            argument = user.profilePhotoUrl
                    ),
                    Extra.IntentFlags(flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            )
        } else {
            activity.navigateTo<PersonalizationActivity>(
                    Extra.IntentFlags(flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            )
        }
    }

    override fun gotoForgotPassword() {
        activity.navigateTo<ForgetPasswordActivity>()
    }

    override fun gotoLogin() {
        activity.navigateTo<SignInActivity>()
    }

    /**
     * Unlike the personalization extras, this key and value come from shared AppUtils constants,
     * so sender and receiver use one definition.
     */
    override fun navigateToWelcomeScreen() {
        activity.navigateTo<WelcomeActivity>(
                Extra.PlainArgument(
                        resourceIdentifier = AppUtils.BUNDLE_KEY_DIALOG,
                        argument = AppUtils.WELCOME_DIALOG
                ),
                Extra.IntentFlags(flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
    }

    /**
     * Home gets only the task-clearing flags and no user data.
     */
    override fun goToHomeScreen() {
        activity.navigateTo<HomeActivity>(
                Extra.IntentFlags(flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
    }
}
