/*
 * Implements the channel menu interactor: gallery photos come straight from the image provider,
 * and Facebook sign-in is built as a chain of Single stages. The provider's Facebook sign-in, with
 * signInWithCredentials as its Firebase step, yields an AuthResult. createUserOnBackend then
 * registers the user on the backend using the current Firebase user's email and uid, and
 * applyBackendResult maps the HTTP status to a new AuthResult. updateNotificationsToken refreshes
 * the push token only after a success, and an unsuccessful step is reported as an AuthResult with
 * isSuccessful false, not as a stream error.
 */
package com.galbetra.loop.mobile.android.screens.sendPhoto.create.channel

import android.net.Uri

import com.galbetra.loop.mobile.android.ImageProvider
import com.galbetra.loop.mobile.android.extensions.requireNotNull
import com.galbetra.loop.mobile.android.notifications.PushTokenHandler
import com.galbetra.loop.mobile.android.repository.api.AuthApiService
import com.galbetra.loop.mobile.android.repository.model.api.AuthUser
import com.galbetra.loop.mobile.android.repository.model.api.UserRequest
import com.galbetra.loop.mobile.android.screens.auth.AuthResult
import com.galbetra.loop.mobile.android.screens.auth.FacebookAuthCredentialProvider
import com.galbetra.loop.mobile.android.screens.auth.NextScreen
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser

import io.reactivex.Single
import io.reactivex.Maybe

import retrofit2.Response

class ChannelMenuInteractor(
    private val imageProvider: ImageProvider,
    private val pushTokenHandler: PushTokenHandler,
    private val authService: AuthApiService,
    private val fbAuthProvider: FacebookAuthCredentialProvider
) : ChannelMenuContracts.Interactor {

    override fun fetchPhotosFromGallery(): Maybe<List<Uri>> = imageProvider.fetchPhotosFromGallery()
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException; the class
     * itself never reads it.
     */
    override lateinit var presenter: ChannelMenuContracts.Presenter

    override fun signInWithFacebook(): Single<AuthResult> {
        val backendUserCreation =
            fbAuthProvider.signInWithFacebook(::signInWithCredentials).createUserOnBackend(authService)
        return backendUserCreation
    }

    private fun isFirebaseUserPersonalDataComplete(fireBaseAuthUser: FirebaseUser): Boolean {
        return requireNotNull(fireBaseAuthUser.photoUrl, fireBaseAuthUser.displayName)
    }

    private fun Single<Response<Unit>>.applyBackendResult(
        appUser: AuthUser,
        fireBaseAuthUser: FirebaseUser
    ): Single<AuthResult> =
        map {
            // 201 and 409 both count as success with nextScreen FACEBOOK, so an account that
            // already exists signs in normally; any other code, such as 500, gives an unsuccessful
            // result that still carries appUser.
            when (it.code()) {
                USER_CREATED_CODE -> {
                    AuthResult(true, user = appUser, nextScreen = NextScreen.FACEBOOK, isCancelled = false)
                }

                USER_ALREADY_EXISTS_CODE -> {
                    isFirebaseUserPersonalDataComplete(fireBaseAuthUser)
                    AuthResult(true, user = appUser, nextScreen = NextScreen.FACEBOOK, isCancelled = false)
                }

                else -> {
                    AuthResult(false, user = appUser, isCancelled = false)
                }
            }
        }

    private fun Single<AuthResult>.createUserOnBackend(authService: AuthApiService): Single<AuthResult> =
        flatMap { (isSuccessful, appUser, _, error) ->

            val firebaseAuthUser = FirebaseAuth.getInstance().currentUser
            // The email serves as the backend's Firebase id, and the uid is sent separately; a
            // user without an email goes to the failure branch.
            val firebaseId = firebaseAuthUser?.email

            // The check firebaseId != null also proves firebaseAuthUser is non-null, which allows
            // firebaseAuthUser.uid below.
            val result = if (isSuccessful && firebaseId != null && appUser != null) {
                authService.createUser(
                    UserRequest(
                        appUser.fullName,
                        firebaseId,
                        firebaseAuthUser.uid
                    )
                ).applyBackendResult(
                    appUser,
                    firebaseAuthUser
                ).updateNotificationsToken()
            } else {
                // The failure result keeps the upstream error but drops the user.
                Single.just(AuthResult(false, user = null, exception = error, isCancelled = false))
            }
            result
        }

    private fun Single<AuthResult>.updateNotificationsToken(): Single<AuthResult> =
        flatMap { value ->
            if (value.isSuccessful) {
                // Waits for the token update, then re-emits the original result and discards the
                // update's own value; if the update emits an error, the whole chain fails.
                pushTokenHandler.updateTokenIfNeeded(true).map { value }
            } else {
                Single.just(value)
            }
        }
}
