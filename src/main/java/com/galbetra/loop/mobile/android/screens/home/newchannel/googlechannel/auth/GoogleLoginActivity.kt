/*
 * onCreate builds sign-in options that ask for a server auth code for default_web_client_id plus
 * the read-only Photos scope, then launches Google's sign-in screen. onActivityResult takes the
 * auth code out of the returned account, sets the result, and finishes. The activity sets no
 * layout; it only relays the sign-in result.
 */
package com.galbetra.loop.mobile.android.screens.home.newchannel.googlechannel.auth

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.galbetra.loop.mobile.android.R
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.Scope

/**
 * Signs in to Google for the Photos Library scope with Google's sign-in screen and returns the
 * account's one-time server auth code under [AUTH_CODE], which GooglePhotosNextActivity trades for
 * tokens at the token endpoint. RESULT_CANCELED when the user backs out or no code comes back.
 */
class GoogleLoginActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After a restart the sign-in screen is already open; its result still arrives here.
        if (savedInstanceState != null) return
        val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestServerAuthCode(getString(R.string.default_web_client_id))
            .requestScopes(Scope("https://www.googleapis.com/auth/photoslibrary.readonly"))
            .build()
        startActivityForResult(GoogleSignIn.getClient(this, options).signInIntent, SIGN_IN_REQUEST_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result for any other request code is ignored, and the activity stays open.
        if (requestCode != SIGN_IN_REQUEST_CODE) return
        // This gives a Task; when sign-in fails, isSuccessful is false and the code is treated as
        // null.
        val account = GoogleSignIn.getSignedInAccountFromIntent(data)
        val authCode = if (account.isSuccessful) account.result?.serverAuthCode else null
        // Both conditions have to hold. A RESULT_OK whose task failed, or that has no
        // serverAuthCode, is still returned as RESULT_CANCELED.
        if (resultCode == Activity.RESULT_OK && authCode != null) {
            setResult(Activity.RESULT_OK, Intent().putExtra(AUTH_CODE, authCode))
        } else {
            setResult(Activity.RESULT_CANCELED)
        }
        finish()
    }

    companion object {
        const val AUTH_CODE = "auth_code"
        /**
         * The only place this code is checked is onActivityResult.
         */
        private const val SIGN_IN_REQUEST_CODE = 9001
    }
}
