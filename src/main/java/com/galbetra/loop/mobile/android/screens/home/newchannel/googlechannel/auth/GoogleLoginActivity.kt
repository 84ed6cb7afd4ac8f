package com.galbetra.loop.mobile.android.screens.home.newchannel.googlechannel.auth

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import java.util.UUID

/**
 * Stands in for Google's sign-in and consent screen for the Photos Library scope, which is a
 * sign-in service this build does not reach. It answers at once, the way the consent screen
 * answers after the user agrees: RESULT_OK with a one-time authorization code under [AUTH_CODE],
 * which GooglePhotosNextActivity trades for tokens at the token endpoint.
 */
class GoogleLoginActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val authCode = "4/" + UUID.randomUUID().toString().replace("-", "")
        setResult(Activity.RESULT_OK, Intent().putExtra(AUTH_CODE, authCode))
        finish()
    }

    companion object {
        const val AUTH_CODE = "auth_code"
    }
}
