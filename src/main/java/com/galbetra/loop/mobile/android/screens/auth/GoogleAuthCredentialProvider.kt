/*
 * Runs Google sign-in through an activity-result round trip, turns the returned account into a
 * Firebase credential plus user profile, and saves the tokens and profile to preferences on the
 * way. signInWithGoogle chains the steps: performSignIn builds the clients and launches the
 * sign-in intent, extractGoogleCredentials parses the result and writes preferences, and the
 * caller's authFunction then takes the credential and its result is passed on. Both client fields
 * are shared state, created in setupGoogleLoginClient inside an ifNull check on googleApiClient.
 */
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
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.common.api.Scope
import com.google.android.gms.common.api.GoogleApiClient
import com.google.firebase.auth.GoogleAuthProvider

import io.reactivex.Single
import io.reactivex.SingleEmitter

import io.reactivex.rxkotlin.subscribeBy

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import rx_activity_result2.Result
import rx_activity_result2.RxActivityResult

class GoogleAuthCredentialProvider(private val activity: androidx.appcompat.app.AppCompatActivity) {

    //Google authentication client and server stuff
    private var mGoogleSignInClient: GoogleSignInClient? = null
    private var googleApiClient: GoogleApiClient? = null

    /**
     * A null result or a null account skips the block, and an exception is thrown at the end: a
     * canceled status gives GoogleAuthCancelledException and any other case gives
     * GoogleAuthFailedException.
     */
    internal fun extractGoogleCredentials(activityResult: Result<androidx.appcompat.app.AppCompatActivity>): AuthCredentialModel {
        val result = Auth.GoogleSignInApi.getSignInResultFromIntent(activityResult.data())
        val firebaseCredentialProvider =
            result?.signInAccount?.run {
                // Missing names become empty strings, so AuthUser and the preferences never get
                // null names.
                val lastName = this.familyName ?: ""
                val firstName = this.givenName ?: ""
                val profilePhoto = photoUrl

                val preferences = PreferenceManager.getDefaultSharedPreferences(activity)
                val userFirstNameValue =
                    preferences.getString("user_first_name", "") ?: ""
                // The profile is written only while no first name is stored, so a stored "Ann"
                // stays even if the account's given name differs.
                if (userFirstNameValue.isEmpty()) {
                    saveUserProfileToPreferences(
                        firstName,
                        lastName,
                        profilePhoto
                    )
                }

                saveUserAuthInfoToPreferences(this)
                // Set on every successful extraction, never reset here.
                setIsFirstEntranceSharedFlag(true)

                val refreshTokenSharedPref =
                    activity.getSharedPreferences("LogoutUser",
                        0
                    )
                // A refresh token left in the "LogoutUser" preferences file is copied into
                // refresh_token. When it is empty or missing, refresh_token is left as it is.
                val oldRefreshToken = refreshTokenSharedPref.getString("REFRESH_TOKEN", "")
                if (!oldRefreshToken.isNullOrEmpty()) {
                    var refreshTokenDelegate by stringPref("refresh_token", "")
                    refreshTokenDelegate = oldRefreshToken
                }

                // The access token argument is null, so the credential rests on the ID token
                // alone.
                GoogleAuthProvider.getCredential(idToken, null).let {
                    // For a null photo Uri, Kotlin's toString gives the text "null" and not an
                    // empty string; the same applies to the saved user_photo.
                    val photoUrl = profilePhoto.toString()
                    val user = AuthUser(firstName, lastName, photoUrl)
                    AuthCredentialModel(credential = it, user = user)
                }
            }

        return when(firebaseCredentialProvider) {
            is  AuthCredentialModel -> firebaseCredentialProvider
            else -> {
                if(result != null && result.status.isCanceled) {
                    throw GoogleAuthCancelledException()
                }
                throw GoogleAuthFailedException()
            }
        }
    }

    /**
     * The client must be built first, because the !! on the next line throws if it was never set.
     * Results that fail isOk are filtered out, and singleOrError then emits an error instead of a
     * value.
     */
    internal fun performSignIn(): Single<Result<androidx.appcompat.app.AppCompatActivity>> {
        setupGoogleLoginClient()
        val signInIntent = mGoogleSignInClient!!.signInIntent
        return RxActivityResult.on(activity).startIntent(signInIntent)
            .filter { it.isOk() }
            .singleOrError()
    }

    private fun saveUserAuthInfoToPreferences(acct: GoogleSignInAccount) {
        var idTokenDelegate by stringPref("id_token", "")
        // Null tokens are stored as empty strings.
        idTokenDelegate = acct.idToken ?: ""
        var serverAuthCodeDelegate by stringPref("server_auth_code", "")
        serverAuthCodeDelegate = acct.serverAuthCode ?: ""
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

    /**
     * The same web client id is used to request both the ID token and the server auth code. The
     * scope adds read-only Photos Library access.
     */
    private fun setupGoogleLoginClient() {
        ifNull(googleApiClient) {
            val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).apply {
                requestIdToken(activity.getString(R.string.default_web_client_id))
                requestServerAuthCode(activity.getString(R.string.default_web_client_id))
                requestEmail()
                requestScopes(Scope("https://www.googleapis.com/auth/photoslibrary.readonly"))
            }.build()

            // Build a GoogleSignInClient with the options specified by gso.
            mGoogleSignInClient = com.google.android.gms.auth.api.signin.GoogleSignIn.getClient(activity, gso)
            val consentForServerAuth =
                GoogleApiClient.Builder(activity).apply {
                    // Its connection-failure listener is empty, so failures are not reported here.
                    enableAutoManage(activity) { }
                    addApi(com.google.android.gms.auth.api.Auth.GOOGLE_SIGN_IN_API, gso)
                }.build()
            googleApiClient = consentForServerAuth
        }
    }

    /**
     * Builds the client first, so sign-out works even if no sign-in happened on this instance.
     * Only exceptions thrown while starting signOut are caught; the completion listener just logs.
     */
    fun sighOut() {
        setupGoogleLoginClient()

        GlobalScope.launch {
            try {
                mGoogleSignInClient?.signOut()?.addOnCompleteListener {
                        Log.d("google user", "::signout")
                    }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    fun signInWithGoogle(
        authFunction: (AuthCredentialModel) -> Single<AuthResult>
    ) : Single<AuthResult> {
        // Errors from the sign-in Single and from authFunction's Single both go to the outer
        // emitter.
        return Single.create { emitter: SingleEmitter<AuthResult> ->
            performSignIn().subscribeBy(
                onError = emitter::onError,
                onSuccess = {
                    extractGoogleCredentials(it).let(authFunction)
                        .subscribeBy(onError = emitter::onError, onSuccess = emitter::onSuccess)
                })
        }
    }
}
