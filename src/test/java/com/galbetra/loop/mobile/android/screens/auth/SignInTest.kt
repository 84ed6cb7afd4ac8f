/*
 * Exercises email sign-in and password reset through the real screens, starting from the splash
 * after an existing user has signed out. signInScreen sets up that state, and both tests start
 * from it. The first test checks a wrong password, then success: Welcome Choice opens, email login
 * is recorded in preferences, and the device's push token, and later its refreshed value, reach
 * the backend. The second test sends a reset link with the carried-over address, shows the error
 * for an unknown email, and then succeeds again.
 */
package com.galbetra.loop.mobile.android.screens.auth

import android.content.Context
import android.preference.PreferenceManager
import android.view.View
import com.galbetra.loop.mobile.android.AppHarness.app
import com.galbetra.loop.mobile.android.AppHarness.backend
import com.galbetra.loop.mobile.android.AppHarness.click
import com.galbetra.loop.mobile.android.AppHarness.fromSplash
import com.galbetra.loop.mobile.android.AppHarness.next
import com.galbetra.loop.mobile.android.AppHarness.pump
import com.galbetra.loop.mobile.android.AppHarness.signedInUser
import com.galbetra.loop.mobile.android.AppHarness.type
import com.galbetra.loop.mobile.android.AppHarness.visibleTexts
import com.galbetra.loop.mobile.android.AppTest
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.ShadowInstanceId
import com.galbetra.loop.mobile.android.screens.forgetpassword.ForgetPasswordActivity
import com.galbetra.loop.mobile.android.screens.signin.SignInActivity
import com.galbetra.loop.mobile.android.screens.welcomechoice.WelcomeChoiceActivity
import com.google.firebase.auth.FirebaseAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowAlertDialog

/** Sign in with email, password reset, push-token registration after sign-in. */
class SignInTest : AppTest() {

    /** A user who signed up before and has since signed out; the splash's "already have an account" opens sign-in. */
    private fun signInScreen(): android.app.Activity {
        // Creates and signs in the account first, so the backend knows it before the sign-out.
        signedInUser("ann@example.com")
        FirebaseAuth.getInstance().signOut()
        // The splash link must lead straight to SignInActivity, or the helper fails.
        return fromSplash(R.id.tv_already_have_account2).also { assertEquals(SignInActivity::class.java, it.javaClass) }
    }

    @Test
    fun emailSignInOfAUserWithoutAlbumsOrFramesOpensWelcomeChoiceAndAsksForThePushToken() {
        val signIn = signInScreen()
        type(signIn, R.id.email_EditText, "ann@example.com")
        type(signIn, R.id.password_EditText, "wrong-password")
        click(signIn, R.id.tv_sign_in)
        // The screen stays put and shows the error text for the wrong password.
        assertTrue(pump { "Not found" in visibleTexts(signIn) })

        type(signIn, R.id.password_EditText, "secret123")
        click(signIn, R.id.tv_sign_in)

        // With no albums or frames, sign-in leads to WelcomeChoiceActivity.
        assertEquals(WelcomeChoiceActivity::class.java, next(10000).javaClass)
        assertEquals("ann@example.com", FirebaseAuth.getInstance().currentUser!!.email)
        // Email login is recorded in the "LogoutUser" preferences.
        assertTrue(app.getSharedPreferences("LogoutUser", Context.MODE_PRIVATE).getBoolean("isEmailLogin", false))
        // The device's push token reaches the backend, and so does a new one after a refresh.
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        // Polls until the backend holds, for this uid and "device-1", the token that
        // ShadowInstanceId hands out.
        assertTrue(pump { backend.pushToken(uid, "device-1") == ShadowInstanceId.token })
        // The default here is true, so the check passes only if the app wrote false after sending
        // the token.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("need_to_update_notifications_token", true))
        val refreshed = ShadowInstanceId.refresh()
        // The refreshed token replaces the old one on the backend, with no new sign-in.
        assertTrue(pump { backend.pushToken(uid, "device-1") == refreshed })
    }

    @Test
    fun forgotPasswordSendsTheResetLinkForAKnownEmail() {
        val signIn = signInScreen()
        type(signIn, R.id.email_EditText, "ann@example.com")
        click(signIn, R.id.tv_forgot_password)
        val forgot = next()
        assertEquals(ForgetPasswordActivity::class.java, forgot.javaClass)
        assertEquals("ann@example.com", forgot.findViewById<android.widget.TextView>(R.id.email_EditText).text.toString())
        // The address carried over can be sent at once.
        click(forgot, R.id.tv_submit)
        // A success dialog is recognised by its tv_ok button.
        assertTrue(pump { ShadowAlertDialog.getLatestAlertDialog()?.findViewById<View>(R.id.tv_ok) != null })
        ShadowAlertDialog.getLatestAlertDialog().dismiss()

        type(forgot, R.id.email_EditText, "nobody@example.com")
        click(forgot, R.id.tv_submit)
        assertTrue(pump { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true })
        // The error dialog's message text begins with the reset failure for an unknown address.
        assertTrue(shownMessage().startsWith("There is no user record"))
        ShadowAlertDialog.getLatestAlertDialog().dismiss()

        type(forgot, R.id.email_EditText, "ann@example.com")
        click(forgot, R.id.tv_submit)
        // A known address still works after a failed attempt.
        assertTrue(pump { ShadowAlertDialog.getLatestAlertDialog()?.findViewById<View>(R.id.tv_ok) != null })
    }

    private fun shownMessage() =
        ShadowAlertDialog.getLatestAlertDialog().findViewById<android.widget.TextView>(android.R.id.message).text.toString()
}
