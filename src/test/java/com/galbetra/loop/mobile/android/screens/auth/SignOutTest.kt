/*
 * Checks Settings sign-out for a user whose device is subscribed for push. The test gives the
 * device a fixed ANDROID_ID, signs the user in and subscribes that id on the backend. It then
 * seeds the preferences so that launch lands on Home. From there it taps Settings and sign-out,
 * and checks four results: the splash is showing, no Firebase user remains, the welcome flag is
 * cleared, and the backend no longer has the device.
 */
package com.galbetra.loop.mobile.android.screens.auth

import android.preference.PreferenceManager
import android.provider.Settings
import android.view.View
import com.galbetra.loop.mobile.android.AppHarness.api
import com.galbetra.loop.mobile.android.AppHarness.app
import com.galbetra.loop.mobile.android.AppHarness.click
import com.galbetra.loop.mobile.android.AppHarness.launch
import com.galbetra.loop.mobile.android.AppHarness.next
import com.galbetra.loop.mobile.android.AppHarness.pump
import com.galbetra.loop.mobile.android.AppHarness.signedInUser
import com.galbetra.loop.mobile.android.AppTest
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.screens.home.HomeActivity
import com.galbetra.loop.mobile.android.screens.splash.SplashActivity
import com.google.firebase.auth.FirebaseAuth
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** Sign out from Settings. */
class SignOutTest : AppTest() {

    @Test
    fun signOutFromSettingsDropsThePushDeviceAndReturnsToTheSplash() {
        // One id is used as the ANDROID_ID, in the subscribe body and in the final unsubscribe
        // query, so all three name the same device.
        val uuid = "device-1"
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, uuid)
        signedInUser("out@example.com")
        // The subscription is made while the user is signed in, so it belongs to that user; the
        // last check looks for it again.
        api("POST", "api/notifications/subscribe", JSONObject().put("device",
            JSONObject().put("uuid", uuid).put("device_token", "fcm-token-1").put("token_type", "gcm")))
        // These flags let launch go straight to Home, which is asserted below. commit() writes
        // them synchronously, before launch reads them. "welcome_message_viewed" is later expected
        // to have been removed by sign-out.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("welcome_message_viewed", "WelcomeMessageViewed")
            .putString("version_code", "1.0").putBoolean("is_skipped", true).putBoolean("is_login", true).commit()
        launch()
        val home = next(10000)
        assertEquals(HomeActivity::class.java, home.javaClass)

        click(home, R.id.rl_settingsBottomBarImage)
        // The sign-out row only shows once the Settings tab is open, so the test waits for it to
        // be visible before clicking.
        assertTrue(pump { home.findViewById<View>(R.id.signOutItem)?.isShown == true })
        click(home, R.id.signOutItem)

        val splash = next(10000)
        assertEquals(SplashActivity::class.java, splash.javaClass)
        assertTrue(pump { splash.findViewById<View>(R.id.tv_sign_up)?.isShown == true })
        // Sign-out must have ended the Firebase session as well as changed screens.
        assertNull(FirebaseAuth.getInstance().currentUser)
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("welcome_message_viewed"))
        // The backend no longer holds this device for the user.
        FirebaseAuth.getInstance().signInWithEmailAndPassword("out@example.com", "secret123")
        // %5B and %5D are URL-encoded brackets, so the query is device[uuid] and
        // device[token_type]. The DELETE needs a signed-in user, hence the sign-in just above. A
        // 404 means the subscription was already gone, so sign-out removed it.
        assertEquals(404, api("DELETE", "api/notifications/unsubscribe?device%5Buuid%5D=$uuid&device%5Btoken_type%5D=gcm").first)
    }
}
