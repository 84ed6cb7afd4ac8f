/*
 * Runs a Facebook login as an RxJava Single and turns its result into a Firebase credential plus
 * user data. signInWithFacebook logs out any prior session, forwards activity results to a
 * callback manager and then starts the login. On success the profile is read, either at once or
 * when it arrives, and saved to preferences. The credential is then handed to the caller's auth
 * function, and that function's result or error completes the Single.
 */
package com.galbetra.loop.mobile.android.screens.auth

import android.net.Uri
import com.galbetra.loop.mobile.android.base.DispatchActivity
import com.galbetra.loop.mobile.android.extensions.stringPref
import com.galbetra.loop.mobile.android.repository.model.api.AuthUser
import com.facebook.FacebookException
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.facebook.Profile
import com.facebook.ProfileTracker
import com.google.firebase.auth.FacebookAuthProvider
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy

class FacebookAuthCredentialProvider(private val activity: DispatchActivity) {
    /**
     * Shared across calls; it sees the login outcome only because signInWithFacebook forwards
     * activity results to it.
     */
    private val facebookCallbackManager = CallbackManager.Factory.create()

    /**
     * Builds the AuthUser from the profile names, with missing names becoming empty strings, and
     * from a 512 by 512 picture URI. It wraps the Facebook access token as a Firebase credential
     * and persists the profile as a side effect before returning.
     */
    private fun getAndSaveUserData(loginResult: LoginResult, profile: Profile): AuthCredentialModel {
        val photo = profile.getProfilePictureUri(512, 512) ?: Uri.parse("")
        val firstName = profile.firstName ?: ""
        val lastName = profile.lastName ?: ""
        val user =
            AuthUser(
                firstName = firstName,
                lastName = lastName,
                profilePhotoUrl = photo.toString()
            )
        val accessToken = loginResult.accessToken.token
        val firebaseCredential = FacebookAuthProvider.getCredential(loginResult.accessToken.token)
        // Stores the same token with login type "Facebook", so the saved values always reflect the
        // latest successful login.
        saveUserProfileToPreferences(firstName, lastName, photo, "Facebook", accessToken)
        return AuthCredentialModel(credential = firebaseCredential, user = user)
    }

    /**
     * Each assignment below goes through the stringPref delegate for its key, and nothing is read
     * back.
     */
    private fun saveUserProfileToPreferences(
        firstName: String,
        lastName: String,
        photo: Uri,
        loginType: String,
        token: String
    ) {
        var firstNameDelegate: String by stringPref("user_first_name", "")
        firstNameDelegate = firstName
        var lastNameDelegate: String by stringPref("user_last_name", "")
        lastNameDelegate = lastName
        var userPhotoDelegate: String by stringPref("user_photo", "")
        userPhotoDelegate = photo.toString()
        var userLoginType: String by stringPref("login_type", "")
        userLoginType = loginType
        var tokenOfUser: String by stringPref("user_token", "")
        tokenOfUser = token
    }

    /**
     * Single.create is cold, so the login screen opens only on subscription, and the Single
     * completes with whatever the authFunction Single emits.
     */
    fun signInWithFacebook(authFunction: (AuthCredentialModel) -> Single<AuthResult>):
            Single<AuthResult> {
        // Drop any existing access token before signing in
        if (AccessToken.getCurrentAccessToken() != null) {
            LoginManager.getInstance().logOut()
        }

        return Single.create { emitter ->
            var disposable: Disposable? = null

            // Without this forwarding the callback manager never receives the login activity
            // result, so none of the FacebookCallback methods would run.
            activity.registerActivityResultCaptor { requestCode, resultCode, data ->
                facebookCallbackManager.onActivityResult(
                    requestCode,
                    resultCode,
                    data
                )
            }

            fun extractProfileDataAndSignIn(loginResult: LoginResult, profile: Profile) {
                val credentials = getAndSaveUserData(loginResult, profile)
                // Kept so the cancellable below can dispose the inner authentication subscription
                // if the outer Single is disposed first.
                disposable =
                    authFunction(credentials).subscribeBy(
                        { emitter.onError(it) },
                        { emitter.onSuccess(it) }
                    )
            }

            fun retrieveProfileDataAndFinishSignIn(loginResult: LoginResult) {
                // Uses the already loaded profile right away. If none is current, a ProfileTracker
                // waits for the first profile change and stops itself after that one use.
                Profile.getCurrentProfile()?.also { beforeActiveProfile ->
                    extractProfileDataAndSignIn(loginResult, beforeActiveProfile)
                } ?: object : ProfileTracker() {
                    override fun onCurrentProfileChanged(
                        oldProfile: Profile?,
                        currentProfile: Profile
                    ) {
                        Profile.fetchProfileForCurrentAccessToken()
                        extractProfileDataAndSignIn(loginResult, currentProfile)
                        stopTracking()
                    }
                }.startTracking()
            }

            LoginManager.getInstance().registerCallback(
                facebookCallbackManager,
                object : FacebookCallback<LoginResult> {
                    // Cancellation surfaces as an error rather than a success, so subscribers must
                    // tell it apart by exception type.
                    override fun onCancel() {
                        emitter.onError(
                            FacebookAuthCancelledException()
                        )
                    }

                    override fun onError(error: FacebookException) {
                        emitter.onError(error)
                    }

                    override fun onSuccess(result: LoginResult) {
                        retrieveProfileDataAndFinishSignIn(result)
                    }
                }
            )

            // On disposal the callback is detached from the shared login manager, so a later
            // sign-in does not deliver results to this emitter.
            emitter.setCancellable(io.reactivex.functions.Cancellable {
                LoginManager.getInstance().unregisterCallback(facebookCallbackManager)
                disposable?.dispose()
            })
            // Started last, once result forwarding, the callback and the cancellable are in place,
            // so no login outcome arrives unhandled.
            LoginManager.getInstance().logInWithReadPermissions(activity, READ_PERMISSION_LIST)
        }
    }
}
