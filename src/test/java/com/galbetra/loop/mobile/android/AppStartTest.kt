/*
 * Starts the app from the launcher and checks where the splash sends two kinds of user. One is
 * signed out; the other is signed in with the welcome steps recorded as done.
 */
package com.galbetra.loop.mobile.android

import com.galbetra.loop.mobile.android.AppHarness.launch
import com.galbetra.loop.mobile.android.AppHarness.next
import com.galbetra.loop.mobile.android.AppHarness.pump
import com.galbetra.loop.mobile.android.AppHarness.signedInUser
import com.galbetra.loop.mobile.android.screens.home.HomeActivity
import com.galbetra.loop.mobile.android.screens.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import android.preference.PreferenceManager

/** The app's start: the launcher's splash sends each user where they belong. */
class AppStartTest : AppTest() {

    @Test
    fun signedOutUserGetsSignInAndSignUpOnTheSplash() {
        val splash = launch()
        assertTrue(splash is SplashActivity)

        // Waits up to 8 s for the sign-up text, then checks the sign-in link at once, since both
        // appear together.
        assertTrue(pump { splash.findViewById<android.view.View>(R.id.tv_sign_up)?.isShown == true })
        assertTrue(splash.findViewById<android.view.View>(R.id.tv_already_have_account2).isShown)
    }

    @Test
    fun signedInUserWithCompleteDataReachesHome() {
        // Creates the user, signs them in and registers them with the backend before the app
        // starts.
        signedInUser("home@example.com")
        // What the welcome screens leave behind once a user has been through them.
        PreferenceManager.getDefaultSharedPreferences(AppHarness.app).edit().putString("welcome_message_viewed", "WelcomeMessageViewed")
            .putString("version_code", "1.0").putBoolean("is_skipped", true).commit()

        // The preferences above were committed synchronously, so the splash reads them on this
        // launch.
        launch()

        // Waits up to 10 s for the splash to start its next screen.
        assertEquals(HomeActivity::class.java, next(10000).javaClass)
    }
}
