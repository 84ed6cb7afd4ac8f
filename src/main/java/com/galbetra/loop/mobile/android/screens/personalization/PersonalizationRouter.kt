/*
 * Handles navigation away from the personalization screen through the host Activity's launch
 * extensions. Every route adds NEW_TASK and CLEAR_TASK, so the target starts a fresh task and back
 * navigation cannot return here. The home and welcome routes also pass one extra argument each,
 * for the target screen to read.
 */
package com.galbetra.loop.mobile.android.screens.personalization

import android.app.Activity
import android.content.Intent
import com.galbetra.loop.mobile.android.extensions.Extra
import com.galbetra.loop.mobile.android.extensions.launchActivity
import com.galbetra.loop.mobile.android.extensions.startActivity
import com.galbetra.loop.mobile.android.screens.complete_setup.CompleteSetupActivity
import com.galbetra.loop.mobile.android.screens.home.HomeActivity
import com.galbetra.loop.mobile.android.screens.welcome.WelcomeActivity
import com.galbetra.loop.mobile.android.utils.AppUtils

class PersonalizationRouter(private val activity: Activity) : PersonalizationContracts.Router {

    override fun navigateToCompleteSetupScreen() {
        activity.startActivity<CompleteSetupActivity>(Extra.IntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
    }

    override fun navigateToHomeScreen() {
        // Tells HomeActivity, through BUNDLE_KEY_DIALOG, which dialog to show on arrival.
        activity.launchActivity<HomeActivity>(
            Extra.PlainArgument(AppUtils.BUNDLE_KEY_DIALOG, AppUtils.WELCOME_DIALOG),
            Extra.IntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
    }

    override fun navigateToWelcomeScreen() {
        // The welcome choice flag is true only when this activity was started without a
        // "first_name" string extra. For example, no extra passed gives true, and "Ann" gives
        // false.
        activity.launchActivity<WelcomeActivity>(
            Extra.PlainArgument(
                AppUtils.BUNDLE_SHOW_WELCOME_CHOICE,
                this.activity.intent.getStringExtra("first_name") == null
            ),
            Extra.IntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
    }
}
