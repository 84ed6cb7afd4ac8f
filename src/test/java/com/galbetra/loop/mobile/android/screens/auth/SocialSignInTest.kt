/*
 * Covers three social sign-in flows, all begun from the splash. Apple needs only the button tap.
 * For Google and Facebook, the test captures the intent the app starts and answers it through
 * receiveResult. It first answers with a cancel and dismisses the error dialog. Then it starts a
 * second attempt and answers with a successful result. Each flow must end on Welcome, with a
 * backend user whose email or name matches the account used.
 */
package com.galbetra.loop.mobile.android.screens.auth

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import android.view.View
import com.facebook.AccessToken
import com.facebook.AccessTokenSource
import com.facebook.Profile
import com.galbetra.loop.mobile.android.AppHarness.api
import com.galbetra.loop.mobile.android.AppHarness.app
import com.galbetra.loop.mobile.android.AppHarness.click
import com.galbetra.loop.mobile.android.AppHarness.fromSplash
import com.galbetra.loop.mobile.android.AppHarness.googleSignInResult
import com.galbetra.loop.mobile.android.AppHarness.next
import com.galbetra.loop.mobile.android.AppHarness.pump
import com.galbetra.loop.mobile.android.AppTest
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.screens.welcome.WelcomeActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.util.Date

/**
 * Sign up / in with Apple (the sign-in stand-in answers for the device's one Apple account),
 * Google and Facebook (their own sign-in screens are answered with the result they give).
 */
class SocialSignInTest : AppTest() {

    @Test
    fun appleSignUpCreatesTheBackendUserAndOpensWelcome() {
        // No result is handed back for Apple: the tap alone must finish sign-up.
        click(fromSplash(R.id.tv_sign_up), R.id.rl_apple)

        assertEquals(WelcomeActivity::class.java, next(10000).javaClass)
        val (status, body) = api("GET", "api/users")
        assertEquals(200, status)
        // Only the relay domain is checked, since the part before the @ is not fixed here.
        assertTrue(JSONObject(body).getJSONObject("user").getString("email").endsWith("@privaterelay.appleid.invalid"))
    }

    @Test
    fun googleSignUpCreatesTheBackendUserAndOpensWelcome() {
        val signUp = fromSplash(R.id.tv_sign_up)
        // The helper clears recorded activity starts, so the intent it returns comes from this
        // attempt. It then confirms the Google dialog and waits until a start is recorded.
        // nextStartedActivity hands that intent over and removes it from the record.
        fun continueWithGoogle(): Intent {
            shadowOf(app).clearNextStartedActivities()
            click(signUp, R.id.rl_google)
            signUp.findViewById<View>(R.id.dialog_social_login_confirmation_google).findViewById<View>(R.id.tv_dialog_continue).performClick()
            pump { shadowOf(app).peekNextStartedActivity() != null }
            return shadowOf(app).nextStartedActivity
        }
        // receiveResult delivers the answer to the activity as the result of that intent. A cancel
        // with no data must show the cancel-error dialog.
        shadowOf(signUp).receiveResult(continueWithGoogle(), Activity.RESULT_CANCELED, null)   // the user backs out
        assertTrue(pump { signUp.findViewById<View>(R.id.dialog_signin_cancel_error).isShown })
        // The error dialog is dismissed before the second, successful attempt.
        click(signUp, R.id.tv_sigin_cancel_dialog_ok)

        // The email and name checked below are expected to come from this sign-in result.
        shadowOf(signUp).receiveResult(continueWithGoogle(), Activity.RESULT_OK, googleSignInResult("4/code"))

        assertEquals(WelcomeActivity::class.java, next(15000).javaClass)
        val user = JSONObject(api("GET", "api/users").second).getJSONObject("user")
        // Comparing pairs checks the email and the name in one assertion.
        assertEquals("ann.g@example.com" to "Ann Green", user.getString("email") to user.getString("name"))
    }

    @Test
    fun facebookSignInCreatesTheBackendUserAndGoesOn() {
        val signIn = fromSplash(R.id.tv_already_have_account2)
        // Facebook shows no confirmation dialog, so the tap itself starts the login activity.
        fun logInWithFacebook(): Intent {
            shadowOf(app).clearNextStartedActivities()
            click(signIn, R.id.rl_fb)
            return shadowOf(app).nextStartedActivity
        }
        shadowOf(signIn).receiveResult(logInWithFacebook(), Activity.RESULT_CANCELED, null)   // the user backs out
        assertTrue(pump { signIn.findViewById<View>(R.id.dialog_signin_cancel_error).isShown })
        click(signIn, R.id.tv_sigin_cancel_dialog_ok)

        // What FacebookActivity returns after the user agrees: its request's result with the token.
        val login = logInWithFacebook()
        // The request travels inside the login intent under the Facebook SDK's keys; the result
        // below is built from this same request so that it answers it.
        val request = login.getBundleExtra("com.facebook.LoginFragment:Request")!!.getParcelable<Parcelable>("request")!!
        // The token expires 3_600_000 ms (one hour) from now, so it is still valid while the app
        // uses it; it grants the email and public_profile permissions.
        val token = AccessToken("fb-token-7", "YOUR_FACEBOOK_APP_ID", "fb-7", listOf("email", "public_profile"), null, null,
            AccessTokenSource.FACEBOOK_APPLICATION_WEB, Date(System.currentTimeMillis() + 3_600_000), Date(), Date())
        // createTokenResult is looked up with getDeclaredMethod, made accessible and invoked with
        // a null receiver, so it is called as a static factory.
        val result = Class.forName("com.facebook.login.LoginClient\$Result")
            .getDeclaredMethod("createTokenResult", request.javaClass, AccessToken::class.java)
            .apply { isAccessible = true }.invoke(null, request, token) as Parcelable
        shadowOf(signIn).receiveResult(login, Activity.RESULT_OK, Intent().putExtra("com.facebook.LoginFragment:Result", result))
        // The profile is set after the result is delivered; the name asserted below ("Bob Brown")
        // must come from it.
        Profile.setCurrentProfile(Profile("fb-7", "Bob", null, "Brown", "Bob Brown", null))   // Graph's answer to /me

        assertEquals(WelcomeActivity::class.java, next(15000).javaClass)
        val user = JSONObject(api("GET", "api/users").second).getJSONObject("user")
        assertEquals("Bob Brown", user.getString("name"))
        // Only the prefix is checked, since the rest of the generated email is not fixed here.
        assertTrue(user.getString("email").startsWith("facebook-"))
    }
}
