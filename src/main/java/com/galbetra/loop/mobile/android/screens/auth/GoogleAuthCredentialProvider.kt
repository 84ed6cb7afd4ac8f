package com.galbetra.loop.mobile.android.screens.auth

import android.net.Uri
import android.preference.PreferenceManager
import android.util.Log

import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.extensions.booleanPref
import com.galbetra.loop.mobile.android.extensions.ifNull
import com.galbetra.loop.mobile.android.extensions.isOk
import com.galbetra.loop.mobile.android.extensions.stringPref
import com.galbetra.loop.mobile.android.repository.model.api.AuthUser
import com.google.android.gms.auth.api.a
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.c
import com.google.android.gms.common.api.Scope
import com.google.android.gms.common.api.d_2
import com.google.firebase.auth.n

import g.a.b0
import g.a.c0

import io.reactivex.rxkotlin.subscribeBy

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import rx_activity_result2.f_2
import rx_activity_result2.g_2

/**
 * Wraps the Google sign-in flow for one activity and turns a successful result into an
 * AuthCredentialModel.
 */
class GoogleAuthCredentialProvider(private val activity: androidx.appcompat.app.d_2) {

    //Google authentication client and server stuff
    private var mGoogleSignInClient: c? = null
    private var googleApiClient: d_2? = null

    /**
     * Throws GoogleAuthCancelledException when the result status reports cancellation, otherwise
     * GoogleAuthFailedException when no account is present.
     */
    internal fun extractGoogleCredentials(activityResult: f_2<androidx.appcompat.app.d_2>): AuthCredentialModel {
        val result = a.g.a(activityResult.a())
        val firebaseCredentialProvider =
            result?.a()?.run {
                val lastName = this.x() ?: ""
                val firstName = this.y() ?: ""
                val profilePhoto = B()

                // The stored profile is written only when no first name is saved yet, so an
                // existing profile is kept.
                val preferences = PreferenceManager.getDefaultSharedPreferences(activity)
                val userFirstNameValue =
                    preferences.getString("user_first_name", "") ?: ""
                if (userFirstNameValue.isEmpty()) {
                    saveUserProfileToPreferences(
                        firstName,
                        lastName,
                        profilePhoto
                    )
                }

                saveUserAuthInfoToPreferences(this)
                setIsFirstEntranceSharedFlag(true)

                // A refresh token kept under "LogoutUser" is copied back into "refresh_token", so
                // it outlives a logout.
                val refreshTokenSharedPref =
                    activity.getSharedPreferences("LogoutUser",
                        0
                    )
                val oldRefreshToken = refreshTokenSharedPref.getString("REFRESH_TOKEN", "")
                if (!oldRefreshToken.isNullOrEmpty()) {
                    var refreshTokenDelegate by stringPref("refresh_token", "")
                    refreshTokenDelegate = oldRefreshToken
                }

                // The second argument is null, so the Firebase credential rests only on the token
                // from A().
                n.a(A(), null).let {
                    val photoUrl = profilePhoto.toString()
                    val user = AuthUser(firstName, lastName, photoUrl)
                    AuthCredentialModel(firebaseCredential = it, user = user)
                }
            }

        // The run block yields null when the result or its account is null, which lands in the
        // else branch.
        return when(firebaseCredentialProvider) {
            is  AuthCredentialModel -> firebaseCredentialProvider
            else -> {
                if(result != null && result.q().isCanceled) {
                    throw GoogleAuthCancelledException()
                }
                throw GoogleAuthFailedException()
            }
        }
    }

    /**
     * Emits only an OK activity result; a cancelled result is filtered out, so singleOrError then
     * errors.
     */
    internal fun performSignIn(): b0<f_2<androidx.appcompat.app.d_2>> {
        setupGoogleLoginClient()
        // setupGoogleLoginClient runs first, which is why the non-null assertion holds on a first
        // call.
        val signInIntent = mGoogleSignInClient!!.r()
        return g_2.a(activity).e(signInIntent)
            .filter(::isOk)
            .singleOrError()
    }

    private fun saveUserAuthInfoToPreferences(acct: GoogleSignInAccount) {
        var idTokenDelegate by stringPref("id_token", "")
        idTokenDelegate = acct.A() ?: ""
        var serverAuthCodeDelegate by stringPref("server_auth_code", "")
        serverAuthCodeDelegate = acct.E() ?: ""
    }

    private fun saveUserProfileToPreferences(
        firstName: String,
        lastName: String,
        profilePhoto: Uri?
    ) {
        var firstNameDelegate by stringPref("user_first_name", "")
        firstNameDelegate = firstName
        var lastNameDelegate by stringPref("user_last_name", "")
        lastNameDelegate = lastName
        var userPhotoDelegate by stringPref("user_photo", "")
        userPhotoDelegate = profilePhoto.toString()
    }

    private fun setIsFirstEntranceSharedFlag(value: Boolean) {
        var isGoogleLoginExist by booleanPref("is_google_login_exist", false)
        isGoogleLoginExist = value
    }

    private fun setupGoogleLoginClient() {
        // Builds the clients once; later calls keep the first ones because googleApiClient is then
        // set.
        googleApiClient.ifNull {
            val gso = GoogleSignInOptions.a(GoogleSignInOptions.v).apply {
                // The same web client id is passed to both calls, so the ID token and the server
                // auth code target one backend.
                d(activity.getString(R.string.default_web_client_id))
                g(activity.getString(R.string.default_web_client_id))
                b()
                f(Scope("https://www.googleapis.com/auth/photoslibrary.readonly"))
            }.a()

            // Build a GoogleSignInClient with the options specified by gso.
            mGoogleSignInClient = com.google.android.gms.auth.api.signin.a.a(activity, gso)
            val consentForServerAuth =
                d_2.a(activity).apply {
                    e(activity) { }
                    a(com.google.android.gms.auth.api.a.f, gso)
                }.b()
            googleApiClient = consentForServerAuth
        }
    }

    /**
     * Runs the sign-out on GlobalScope, so it is not tied to the activity's lifetime, and any
     * exception is only printed.
     */
    fun sighOut() {
        setupGoogleLoginClient()

        GlobalScope.launch {
            try {
                mGoogleSignInClient?.t()?.c {
                        Log.d("google user", "::signout")
                    }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    fun signInWithGoogle(
        authFunction: (AuthCredentialModel) -> b0<AuthResult>
    ) : b0<AuthResult> {
        // Errors from either the sign-in or authFunction go to the emitter; a failure thrown in
        // extractGoogleCredentials lands in the inner onSuccess.
        return b0.d { emitter: c0<AuthResult> ->
            performSignIn().subscribeBy(
                onError = emitter::onError,
                onSuccess = {
                    extractGoogleCredentials(it).let(authFunction)
                        .subscribeBy(onError = emitter::onError, onSuccess = emitter::onSuccess)
                })
        }
    }
}
