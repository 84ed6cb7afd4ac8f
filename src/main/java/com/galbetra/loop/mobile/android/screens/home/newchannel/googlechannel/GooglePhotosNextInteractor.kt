/*
 * Handles Google sign-in and Google token registration for the Google Photos next screen. The
 * companion builds the default collaborators: a Google credential provider, Retrofit-backed auth
 * and notifications services, and a push token handler. registerToken sends a Google token request
 * straight to the auth service. createUserOnBackend takes a sign-in result Single and chains three
 * steps: it creates the user on the backend, maps the HTTP status to a next screen, and then
 * refreshes the push token for successful results. The class keeps no mutable state beyond its
 * constructor references.
 */
package com.galbetra.loop.mobile.android.screens.home.newchannel.googlechannel

import com.galbetra.loop.mobile.android.ImageProvider
import com.galbetra.loop.mobile.android.extensions.logD
import com.galbetra.loop.mobile.android.extensions.requireNotNull
import com.galbetra.loop.mobile.android.notifications.PushTokenHandler
import com.galbetra.loop.mobile.android.photo.upload.UploadServiceProvider
import com.galbetra.loop.mobile.android.repository.LoopRepository
import com.galbetra.loop.mobile.android.repository.api.AuthApiService
import com.galbetra.loop.mobile.android.repository.api.NotificationsApiService
import com.galbetra.loop.mobile.android.repository.api.RetrofitApiInteractor
import com.galbetra.loop.mobile.android.repository.model.api.AuthUser
import com.galbetra.loop.mobile.android.repository.model.api.UserRequest
import com.galbetra.loop.mobile.android.repository.model.api.requests.GoogleRegisterTokenRequest
import com.galbetra.loop.mobile.android.repository.model.api.responses.RegisterTokenResponse
import com.galbetra.loop.mobile.android.screens.auth.AuthCredentialModel
import com.galbetra.loop.mobile.android.screens.auth.AuthResult
import com.galbetra.loop.mobile.android.screens.auth.GoogleAuthCredentialProvider
import com.galbetra.loop.mobile.android.screens.auth.NextScreen
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser

import io.reactivex.Single

import retrofit2.CustomServiceCreator
import retrofit2.Response

/**
 * A 201 from createUser means a new backend account was made, so the user always goes to
 * personalization.
 */
private const val USER_CREATED_CODE = 201
/*Username already exists*/
private const val USER_ALREADY_EXISTS_CODE = 409

class GooglePhotosNextInteractor(
    val activity: GooglePhotosNextActivity,
    private val googleAuthProvider: GoogleAuthCredentialProvider,
    private val authService: AuthApiService,
    private val pushTokenHandler: PushTokenHandler,
    private val imageProvider: ImageProvider,
    private val mediaProvider: LoopRepository.MediaProvider,
    private val usersDataProvider: LoopRepository.UsersDataProvider,
    private val uploadServiceProvider: UploadServiceProvider
) : GooglePhotosNextContract.Interactor {

    companion object {
        /**
         * Calls RetrofitApiInteractor() and CustomServiceCreator() once for the auth service and
         * again inside the push token handler for the notifications service.
         */
        fun create(
            activity: GooglePhotosNextActivity,
            imageProvider: ImageProvider,
            mediaProvider: LoopRepository.MediaProvider,
            usersDataProvider: LoopRepository.UsersDataProvider,
            uploadServiceProvider: UploadServiceProvider
        ) = GooglePhotosNextInteractor(
            activity,
            GoogleAuthCredentialProvider(activity),
            CustomServiceCreator().create(RetrofitApiInteractor().retrofit, AuthApiService::class.java),
            PushTokenHandler(
                activity,
                CustomServiceCreator().create(RetrofitApiInteractor().retrofit, NotificationsApiService::class.java)
            ), imageProvider, mediaProvider, usersDataProvider, uploadServiceProvider
        )
    }

    /**
     * Returns the raw Retrofit Response, so callers see non-2xx statuses as normal emissions and
     * must check the status themselves.
     */
    override fun registerToken(googleRegisterTokenRequest: GoogleRegisterTokenRequest) : Single<Response<RegisterTokenResponse>> {
        logD("registerToken", "Registering Google token")
        return authService.registerTokenGoogle(googleRegisterTokenRequest)
    }
    /**
     * Hands the Google flow to the credential provider and passes signInWithCredentials as the
     * function that takes the resulting AuthCredentialModel.
     */
    override fun signInWithGoogle(): Single<AuthResult> =
        googleAuthProvider.signInWithGoogle(::signInWithCredentials)

    private fun signInWithCredentials(model: AuthCredentialModel): Single<AuthResult> {
        // Runs synchronously when the callback is invoked, before anyone subscribes to the
        // returned Single, and the model argument is not read.
        activity.showGoogleAutResult()
        // The returned Single never emits a result.
        return Single.create {
        }
    }


    private fun createUserOnBackend(
        authResults: Single<AuthResult>,
        authService: AuthApiService
    ): Single<AuthResult> {

        // The email comes from FirebaseAuth's current user, not from the destructured
        // firebaseUser, so both must be present for the backend call to happen.
        return authResults.flatMap { (isSignInSuccessful, firebaseUser, _, exception) ->
            val firebaseUserLocal = FirebaseAuth.getInstance().currentUser
            val uuid = firebaseUserLocal?.email
            // If any condition fails, for example a successful sign-in whose Firebase user has no
            // email, the result is an unsuccessful AuthResult that carries the upstream exception.
            if (isSignInSuccessful && uuid != null && firebaseUser != null) {
                val userRequest = UserRequest(
                    name = firebaseUser.fullName,
                    email = uuid,
                    uid = firebaseUserLocal!!.uid
                )
                // The status is mapped before the token update, so updateNotificationsToken sees
                // only the mapped AuthResult and runs only on its success.
                authService.createUser(userRequest).applyBackendResult(
                    firebaseUser,
                    firebaseUserLocal
                ).updateNotificationsToken()
            } else {
                Single.just(AuthResult(false, null, exception = exception, isCancelled = false))
            }
        }
    }

    /**
     * Mapping: 201 leads to PERSONALIZATION, and 409 leads to HOME or PERSONALIZATION depending on
     * profile completeness. Any other code, such as 500, gives an unsuccessful result with the
     * user and no explicit next screen.
     */
    private fun Single<Response<Unit>>.applyBackendResult(
        firebaseUser: AuthUser,
        firebaseUserLocal: FirebaseUser
    ): Single<AuthResult> {
        return map {
            when (it.code()) {
                USER_CREATED_CODE -> AuthResult(
                    true,
                    firebaseUser,
                    NextScreen.PERSONALIZATION,
                    isCancelled = false
                )
                USER_ALREADY_EXISTS_CODE -> AuthResult(
                    true,
                    firebaseUser,
                    if (isFirebaseUserPersonalDataComplete(firebaseUserLocal)
                    ) {
                        NextScreen.HOME
                    } else {
                        NextScreen.PERSONALIZATION
                    },
                    isCancelled = false
                )
                else -> AuthResult(false, firebaseUser, isCancelled = false)
            }
        }
    }

    /**
     * Existing users go to HOME only when this check over the Firebase photo URL and display name
     * passes.
     */
    private fun isFirebaseUserPersonalDataComplete(firebaseUserLocal: FirebaseUser) =
        requireNotNull(firebaseUserLocal.photoUrl, firebaseUserLocal.displayName)

    /**
     * On success this waits for updateTokenIfNeeded and then re-emits the original AuthResult,
     * discarding the handler's value, so an error from the token update fails the whole Single.
     * Unsuccessful results pass through unchanged with no token call.
     */
    private fun Single<AuthResult>.updateNotificationsToken(): Single<AuthResult> {
        return flatMap {
            if (it.isSuccessful) {
                pushTokenHandler.updateTokenIfNeeded(true)
                    .map { _ -> it }
            } else {
                Single.just(it)
            }
        }
    }
}
