package com.galbetra.loop.mobile.android.screens.auth

import android.view.View
import com.galbetra.loop.mobile.android.AppHarness.api
import com.galbetra.loop.mobile.android.AppHarness.click
import com.galbetra.loop.mobile.android.AppHarness.launch
import com.galbetra.loop.mobile.android.AppHarness.next
import com.galbetra.loop.mobile.android.AppHarness.pump
import com.galbetra.loop.mobile.android.AppTest
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.screens.welcome.WelcomeActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Job 2: sign up with Apple (the sign-in stand-in answers for the device's one Apple account). */
class SocialSignInTest : AppTest() {

    @Test
    fun appleSignUpCreatesTheBackendUserAndOpensWelcome() {
        val splash = launch()
        pump { splash.findViewById<View>(R.id.tv_sign_up)?.isShown == true }
        click(splash, R.id.tv_sign_up)
        click(next(), R.id.rl_apple)

        assertEquals(WelcomeActivity::class.java, next(10000).javaClass)
        val (status, body) = api("GET", "api/users")
        assertEquals(200, status)
        assertTrue(JSONObject(body).getJSONObject("user").getString("email").endsWith("@privaterelay.appleid.invalid"))
    }
}
