/*
 * Drives email sign-up from the splash through the Create an Account screen. A retyped password
 * that differs must be refused with a visible message. Once the two match, registering must open
 * Personalization, create the user on the backend and store a sign-up time locally.
 */
package com.galbetra.loop.mobile.android.screens.auth

import android.preference.PreferenceManager
import com.galbetra.loop.mobile.android.AppHarness.api
import com.galbetra.loop.mobile.android.AppHarness.app
import com.galbetra.loop.mobile.android.AppHarness.click
import com.galbetra.loop.mobile.android.AppHarness.fromSplash
import com.galbetra.loop.mobile.android.AppHarness.next
import com.galbetra.loop.mobile.android.AppHarness.pump
import com.galbetra.loop.mobile.android.AppHarness.type
import com.galbetra.loop.mobile.android.AppHarness.visibleTexts
import com.galbetra.loop.mobile.android.AppTest
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.screens.createanaccount.CreateAnAccountActivity
import com.galbetra.loop.mobile.android.screens.personalization.PersonalizationActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** A new user signs up with email and password from the splash. */
class SignUpTest : AppTest() {

    @Test
    fun emailSignUpCreatesTheUserOnTheBackendAndOpensPersonalization() {
        val signUp = fromSplash(R.id.tv_sign_up)
        assertEquals(CreateAnAccountActivity::class.java, signUp.javaClass)

        type(signUp, R.id.email_EditText, "new.user@example.com")
        type(signUp, R.id.password_EditText, "secret123")
        // The retyped password differs from the first on purpose, to bring up the mismatch
        // message.
        type(signUp, R.id.retype_password_EditText, "secret321")
        click(signUp, R.id.tv_register)
        // The expected text uses a typographic apostrophe (’), so it must match the shown string
        // character for character.
        assertTrue(pump { "Whoops, your password doesn’t match" in visibleTexts(signUp) })

        // Only the retype field is corrected; the email and password typed earlier stay as they
        // are.
        type(signUp, R.id.retype_password_EditText, "secret123")
        click(signUp, R.id.tv_register)

        assertEquals(PersonalizationActivity::class.java, next(10000).javaClass)
        val (status, body) = api("GET", "api/users")
        assertEquals(200, status)
        // The backend's user must carry exactly the email typed above.
        assertEquals("new.user@example.com", JSONObject(body).getJSONObject("user").getString("email"))
        // getLong falls back to 0 when the key is missing, so a value above 0 shows the app stored
        // a sign-up time.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getLong("date_of_signup", 0) > 0)
    }
}
