package com.galbetra.loop.mobile.android.screens.auth

import android.net.Uri
import com.galbetra.loop.mobile.android.base.DispatchActivity
import com.galbetra.loop.mobile.android.extensions.stringPref
import com.galbetra.loop.mobile.android.repository.model.api.AuthUser
import com.facebook.FacebookException
import com.facebook.a
import com.facebook.f_2
import com.facebook.h_2
import com.facebook.login.n
import com.facebook.login.p
import com.facebook.s
import com.facebook.v
import com.google.firebase.auth.g_2
import g.a.b0
import io.reactivex.disposables.b
import io.reactivex.rxkotlin.e

/**
 * Turns one login attempt into a single-value stream; one callback manager per instance is shared
 * by registration, result forwarding and cleanup.
 */
class FacebookAuthCredentialProvider(private val activity: DispatchActivity) {
    private val facebookCallbackManager = f_2.a.a()

    private fun getAndSaveUserData(loginResult: p, profile: s): AuthCredentialModel {
        // A missing photo or name becomes an empty value, so neither the AuthUser nor the stored
        // preferences ever hold null.
        val photo = profile.g(512, 512) ?: Uri.parse("")
        val firstName = profile.d() ?: ""
        val lastName = profile.e() ?: ""
        val user =
            AuthUser(
                firstName = firstName,
                lastName = lastName,
                profilePictureUrl = photo.toString()
            )
        val accessToken = loginResult.a().q()
        val firebaseCredential = g_2.a(loginResult.a().q())
        // Preferences are written before authFunction runs, so they stay saved even if that
        // sign-in later fails.
        saveUserProfileToPreferences(firstName, lastName, photo, "Facebook", accessToken)
        return AuthCredentialModel(credential = firebaseCredential, registerUser = user)
    }

    private fun saveUserProfileToPreferences(
        firstName: String,
        lastName: String,
        photo: Uri,
        loginType: String,
        token: String
    ) {
        // Each assignment writes through to its preference key; the locals exist only for that
        // write.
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

    fun signInWithFacebook(authFunction: (AuthCredentialModel) -> b0<AuthResult>):
            b0<AuthResult> {
        // Drop any existing access token before signing in
        if (a.g() != null) {
            n.e().n()
        }

        // Nothing runs until subscription; each subscriber gets its own result captor, callback
        // and login launch.
        return b0.d { emitter ->
            var disposable: b? = null

            activity.registerActivityResultCaptor { requestCode, resultCode, data ->
                facebookCallbackManager.onActivityResult(
                    requestCode,
                    resultCode,
                    data
                )
            }

            fun extractProfileDataAndSignIn(loginResult: p, profile: s) {
                val credentials = getAndSaveUserData(loginResult, profile)
                disposable =
                    authFunction(credentials).e(
                        { emitter.onError(it) },
                        { emitter.onSuccess(it) }
                    )
            }

            fun retrieveProfileDataAndFinishSignIn(loginResult: p) {
                // Uses a profile that is already available at once; otherwise waits for the next
                // profile change and stops tracking, so sign-in runs only once.
                s.c()?.also { beforeActiveProfile ->
                    extractProfileDataAndSignIn(loginResult, beforeActiveProfile)
                } ?: object : v() {
                    override fun onCurrentProfileChanged(
                        oldProfile: s?,
                        currentProfile: s
                    ) {
                        s.b()
                        extractProfileDataAndSignIn(loginResult, currentProfile)
                        stopTracking()
                    }
                }.startTracking()
            }

            // The callback is registered before login starts, so the result cannot arrive without
            // a listener.
            n.e().r(
                facebookCallbackManager,
                object : h_2<p> {
                    // Cancellation is reported as its own exception type, so callers can tell it
                    // apart from real failures.
                    override fun onCancel() {
                        emitter.onError(
                            FacebookAuthCancelledException()
                        )
                    }

                    override fun onError(error: FacebookException) {
                        emitter.onError(error)
                    }

                    override fun onSuccess(result: p) {
                        retrieveProfileDataAndFinishSignIn(result)
                    }
                }
            )

            // On dispose, the callback is unregistered and any sign-in still running is disposed.
            emitter.a(g.a.h0.f_2 {
                n.e().z(facebookCallbackManager)
                disposable?.dispose()
            })
            // Login starts last, after the callbacks and cleanup are in place.
            n.e().m(activity, READ_PERMISSION_LIST)
        }
    }
}
