package com.galbetra.loop.mobile.android.screens.signin

import android.net.Uri
import com.galbetra.loop.mobile.android.extensions.logD
import com.galbetra.loop.mobile.android.extensions.requireNotNull
import com.galbetra.loop.mobile.android.notifications.PushTokenHandler
import com.galbetra.loop.mobile.android.repository.LoopRepository
import com.galbetra.loop.mobile.android.repository.api.AuthApiService
import com.galbetra.loop.mobile.android.repository.api.SmsPhotoService
import com.galbetra.loop.mobile.android.repository.model.api.AuthUser
import com.galbetra.loop.mobile.android.repository.model.api.UserRequest
import com.galbetra.loop.mobile.android.repository.model.api.responses.GetChannelsResponse
import com.galbetra.loop.mobile.android.repository.model.domain.Frame
import com.galbetra.loop.mobile.android.screens.auth.AuthResult
import com.galbetra.loop.mobile.android.screens.auth.FacebookAuthCredentialProvider
import com.galbetra.loop.mobile.android.screens.auth.GoogleAuthCredentialProvider
import com.galbetra.loop.mobile.android.screens.auth.NextScreen
import com.galbetra.loop.mobile.android.screens.password.LoginResult
import com.galbetra.loop.mobile.android.screens.sms_photos.model.request.response.SmsPhotoToAlbumResponse
import com.google.android.gms.tasks.g_2
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.a0
import com.google.firebase.auth.d_2
import com.google.firebase.auth.i_2
import com.instabug.library.Instabug
import g.a.b0
import java.net.HttpURLConnection.HTTP_CONFLICT
import java.net.HttpURLConnection.HTTP_CREATED
import retrofit2.Response

class SignInInteractor(
    private val authService: AuthApiService,
    private val pushTokenHandler: PushTokenHandler,
    private val googleAuthProvider: GoogleAuthCredentialProvider,
    private val fbAuthProvider: FacebookAuthCredentialProvider,
    private val channelDataProvider: LoopRepository.ChannelDataProvider,
    private val framesDataProvider: LoopRepository.FramesDataProvider,
    private val smsPhotoService: SmsPhotoService
) : SignInContracts.Interactor {

    /**
     * If the lookup fails, the error is only logged and the Single never emits.
     */
    override fun isEmailRegistered(email: String): b0<Boolean> = b0.d<Boolean> { emitter ->
        FirebaseAuth.getInstance().c(email)
            .g {
                val emailRegistered = areAnyProviders(it)
                emitter.onSuccess(emailRegistered)
            }
            .e { logD(it.message, "emitter::onError") }
    }

    override fun signInWithGoogle(): b0<AuthResult> =
        googleAuthProvider.signInWithGoogle { signInWithCredentials(it) }
            .run { createUserOnBackend(this, authService) }

    override fun signInWithFacebook(): b0<AuthResult> =
        fbAuthProvider.signInWithFacebook { signInWithCredentials(it) }
            .run { createUserOnBackend(this, authService) }

    /**
     * Only the completion listener emits, so a failed sign-in still reaches
     * checkUserDataCompletion, which reports isSuccessful = false.
     */
    override fun loginUser(email: String, password: String): b0<LoginResult> =
        b0.d<g_2<d_2>> { emitter ->
            FirebaseAuth.getInstance().o(email, password)
                .c {
                    emitter.onSuccess(it)
                }
        }
            .t(::checkUserDataCompletion)
            .n(::updateNotificationsToken)

    /**
     * Wraps an already obtained AuthResult so that Apple sign-in goes through the same backend
     * creation as Google and Facebook.
     */
    fun createUserOnBackendApple(authResult: AuthResult): b0<AuthResult> =
        b0.d<AuthResult> { emitter ->
            emitter.onSuccess(authResult)
        }
            .run { createUserOnBackend(this, authService) }

    override fun observeChannels(): b0<Response<GetChannelsResponse>> =
        channelDataProvider.getChannels()

    override fun getFrames(): b0<List<Frame>> =
        framesDataProvider.downloadAndSaveFrames()

    override fun callSmsChannelApi(): b0<SmsPhotoToAlbumResponse> =
        smsPhotoService.getSmsPhotoToAlbum()

    /**
     * A null provider list is treated as empty, so it means not registered.
     */
    internal fun areAnyProviders(providers: a0) = !providers.a().orEmpty().isEmpty()


    /**
     * Creates the backend user only when the auth step succeeded and a Firebase user, its email
     * and authUser are all present. Otherwise it emits a failed, non-cancelled result that carries
     * the original exception.
     */
    private fun createUserOnBackend(single: b0<AuthResult>, authService: AuthApiService) =
        single.n { (isSuccessful, authUser, _, exception) ->
            val firebaseUser = FirebaseAuth.getInstance().f()
            val email = firebaseUser?.w()
            if (isSuccessful && firebaseUser != null && email != null && authUser != null) {
                with(UserRequest(authUser.fullName, email, firebaseUser.C())) {
                    authService.createUser(this)
                }
                    .applyBackendResult(authUser, firebaseUser)
                    .run { updateNotificationsToken() }
            } else {
                AuthResult(
                    isSuccessful = false,
                    authUser = null,
                    exception = exception,
                    isCancelled = false
                )
                    .let { b0.s(it) }
            }
        }

    /**
     * Maps the backend create-user status to a result: 201 means a new account, so the user goes
     * to personalization. 409 means the account already exists, and the user goes home only if
     * Firebase already holds both profile fields. Any other code fails but keeps authUser.
     */
    private fun b0<Response<Unit>>.applyBackendResult(
        authUser: AuthUser,
        firebaseUser: i_2
    ): b0<AuthResult> =
        t { backendResponse ->
            when (backendResponse.code()) {
                HTTP_CREATED -> {
                    AuthResult(
                        isSuccessful = true,
                        authUser = authUser,
                        nextScreen = NextScreen.PERSONALIZATION,
                        isCancelled = false
                    )
                }
                // A conflict is still a success here, because the backend already has this user.
                HTTP_CONFLICT -> {
                    AuthResult(
                        isSuccessful = true,
                        authUser = authUser,
                        nextScreen = if (firebaseUser.isFirebaseUserPersonalDataComplete()) NextScreen.HOME else NextScreen.PERSONALIZATION,
                        isCancelled = false,
                    )
                }
                else -> {
                    AuthResult(
                        isSuccessful = false,
                        authUser = authUser,
                        isCancelled = false,
                    )
                }
            }
        }

    /**
     * Complete only when both values read from the Firebase user are non-null.
     */
    private fun i_2.isFirebaseUserPersonalDataComplete() =
        requireNotNull(z(), u())

    /**
     * Login succeeds only when the task succeeded and a current Firebase user exists. The profile
     * counts as complete when, in addition, a display name is present.
     */
    private fun checkUserDataCompletion(task: g_2<d_2>): LoginResult {
        val user = FirebaseAuth.getInstance().f()

        val displayName = user?.u()
        val photoUrl = user?.z()

        val isSuccessful = task.r() && user != null
        val isUserDataComplete = isSuccessful && displayName != null
        val email = user?.w()

        // The user is identified to Instabug only when both email and display name exist. Any
        // exception from it is printed so it cannot fail the login.
        email?.also {
            displayName?.also {
                try {
                    Instabug.identifyUser(displayName, email)
                    Instabug.setUserAttribute("FirebaseUniqueId", user?.C())
                } catch (exception: Exception) {
                    exception.printStackTrace()
                }
            }
        }

        return LoginResult(
            isSuccessful = isSuccessful,
            isUserDataComplete = isUserDataComplete,
            authUser = passExistingUserDataIfIncomplete(isUserDataComplete, displayName, photoUrl)
        )
    }

    /**
     * An incomplete profile passes its existing name and photo on so they can prefill the next
     * step. A complete one gets an empty AuthUser.
     */
    private fun passExistingUserDataIfIncomplete(
        isUserDataComplete: Boolean,
        displayName: String?,
        photoUrl: Uri?
    ) = if (!isUserDataComplete) {
        AuthUser.createFromAggregatedUserData(displayName, photoUrl)
    } else {
        AuthUser()
    }

    /**
     * The push token is refreshed only after a successful result. The same AuthResult is
     * re-emitted once the refresh completes, so a refresh error fails the whole chain.
     */
    private fun b0<AuthResult>.updateNotificationsToken(): b0<AuthResult> =
        n { authResult ->
            if (authResult.isSuccessful) pushTokenHandler.updateTokenIfNeeded(true).t { authResult }
            else b0.s(authResult)
        }


    /**
     * Mirrors the AuthResult variant for password login: the token is refreshed only on success,
     * and then the same LoginResult is emitted.
     */
    private fun updateNotificationsToken(result: LoginResult) = if (result.isSuccessful) {
        pushTokenHandler.updateTokenIfNeeded(true)
            .t { result }
    } else {
        b0.s(result)
    }
}
