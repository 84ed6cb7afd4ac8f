/*
 * Drives sign-in for an Android screen by wrapping Firebase authentication (email lookup, email
 * and password, Google, Facebook, and a ready-made Apple result) in RxJava Singles. Social
 * sign-ins go from the provider through signInWithCredentials to createUserOnBackend, which posts
 * a UserRequest and maps the HTTP status to the next screen. Email login turns the completed
 * Firebase task into a LoginResult and may identify the user to Instabug. Every successful path
 * then refreshes the push token before emitting. Several steps read
 * FirebaseAuth.getInstance().currentUser, so they only give correct results after the Firebase
 * sign-in has completed.
 */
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
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.SignInMethodQueryResult
import com.google.firebase.auth.AuthResult as FirebaseAuthResult
import com.google.firebase.auth.FirebaseUser
import com.instabug.library.Instabug
import io.reactivex.Single
import java.net.HttpURLConnection.HTTP_CONFLICT
import java.net.HttpURLConnection.HTTP_CREATED
import retrofit2.Response
import com.galbetra.loop.mobile.android.screens.auth.AuthCredentialModel
import com.galbetra.loop.mobile.android.screens.auth.AuthException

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
     * If the lookup fails, the error is logged and emitted to the subscriber.
     */
    override fun isEmailRegistered(email: String): Single<Boolean> = Single.create<Boolean> { emitter ->
        FirebaseAuth.getInstance().fetchSignInMethodsForEmail(email)
            .addOnSuccessListener {
                // Any non-empty list of sign-in methods counts as registered, whatever the
                // provider.
                val emailRegistered = areAnyProviders(it)
                emitter.onSuccess(emailRegistered)
            }
            .addOnFailureListener {
                logD(it.message, "emitter::onError")
                // tryOnError skips delivery instead of throwing when the subscriber has already
                // disposed, so a late Firebase failure does not reach RxJava's global error
                // handler.
                emitter.tryOnError(it)
            }
    }

    /**
     * The provider hands its credential model to signInWithCredentials, and the resulting
     * AuthResult is then registered with the backend.
     */
    override fun signInWithGoogle(): Single<AuthResult> =
        googleAuthProvider.signInWithGoogle { signInWithCredentials(it) }
            .run { createUserOnBackend(this, authService) }

    override fun signInWithFacebook(): Single<AuthResult> =
        fbAuthProvider.signInWithFacebook { signInWithCredentials(it) }
            .run { createUserOnBackend(this, authService) }

    /**
     * The complete listener emits on failure as well as success, so a wrong password arrives as a
     * LoginResult with isSuccessful false rather than as an Rx error.
     */
    override fun loginUser(email: String, password: String): Single<LoginResult> =
        Single.create<Task<FirebaseAuthResult>> { emitter ->
            FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password)
                .addOnCompleteListener {
                    emitter.onSuccess(it)
                }
        }
            .map(::checkUserDataCompletion)
            .flatMap(::updateNotificationsToken)

    /**
     * Wraps an already obtained result in a Single so Apple sign-in passes through the same
     * backend registration and token update as Google and Facebook.
     */
    fun createUserOnBackendApple(authResult: AuthResult): Single<AuthResult> =
        Single.create<AuthResult> { emitter ->
            emitter.onSuccess(authResult)
        }
            .run { createUserOnBackend(this, authService) }

    override fun observeChannels(): Single<Response<GetChannelsResponse>> =
        channelDataProvider.getChannels()

    override fun getFrames(): Single<List<Frame>> =
        framesDataProvider.downloadAndSaveFrames()

    override fun callSmsChannelApi(): Single<SmsPhotoToAlbumResponse> =
        smsPhotoService.getSmsPhotoToAlbum()

    /**
     * A null method list is treated as empty, giving false.
     */
    internal fun areAnyProviders(providers: SignInMethodQueryResult) = !providers.signInMethods.orEmpty().isEmpty()


    /**
     * The destructuring takes the first, second and fourth components of AuthResult by position,
     * so it depends on the constructor's parameter order.
     */
    private fun createUserOnBackend(single: Single<AuthResult>, authService: AuthApiService) =
        single.flatMap { (isSuccessful, authUser, _, exception) ->
            val firebaseUser = FirebaseAuth.getInstance().currentUser
            val email = firebaseUser?.email
            // The backend is called only when Firebase succeeded and the current user, its email
            // and authUser all exist; otherwise a failure carrying the original exception is
            // emitted, with no backend call and no token update.
            if (isSuccessful && firebaseUser != null && email != null && authUser != null) {
                with(UserRequest(authUser.fullName, email, firebaseUser.uid)) {
                    // The user is created from the provider's full name plus Firebase's email and
                    // uid, then the response is mapped and the push token refreshed on success.
                    authService.createUser(this)
                }
                    .applyBackendResult(authUser, firebaseUser)
                    .run { updateNotificationsToken() }
            } else {
                AuthResult(
                    isSuccessful = false,
                    user = null,
                    exception = exception,
                    isCancelled = false
                )
                    .let { Single.just(it) }
            }
        }

    private fun Single<Response<Unit>>.applyBackendResult(
        authUser: AuthUser,
        firebaseUser: FirebaseUser
    ): Single<AuthResult> =
        map { backendResponse ->
            when (backendResponse.code()) {
                // Status 201 means a new account, so the user is always sent to personalization.
                HTTP_CREATED -> {
                    AuthResult(
                        isSuccessful = true,
                        user = authUser,
                        nextScreen = NextScreen.PERSONALIZATION,
                        isCancelled = false
                    )
                }
                // Status 409 means the account already exists, so the next screen depends on
                // whether the Firebase profile passes the completeness check.
                HTTP_CONFLICT -> {
                    AuthResult(
                        isSuccessful = true,
                        user = authUser,
                        nextScreen = if (firebaseUser.isFirebaseUserPersonalDataComplete()) NextScreen.HOME else NextScreen.PERSONALIZATION,
                        isCancelled = false,
                    )
                }
                else -> {
                    // Any other status, including server errors, is a failure that keeps authUser
                    // and leaves nextScreen at its default.
                    AuthResult(
                        isSuccessful = false,
                        user = authUser,
                        isCancelled = false,
                    )
                }
            }
        }

    private fun FirebaseUser.isFirebaseUserPersonalDataComplete() =
        requireNotNull(photoUrl, displayName)

    private fun checkUserDataCompletion(task: Task<FirebaseAuthResult>): LoginResult {
        val user = FirebaseAuth.getInstance().currentUser

        val displayName = user?.displayName
        val photoUrl = user?.photoUrl

        // Success requires both a successful task and a current user, because the task is emitted
        // even when it failed.
        val isSuccessful = task.isSuccessful && user != null
        // Completeness here needs only a display name; for example, a user with a name but no
        // photo counts as complete.
        val isUserDataComplete = isSuccessful && displayName != null
        val email = user?.email

        // Instabug is given the user only when both email and display name exist; its exceptions
        // are printed and swallowed, so they never change the login result.
        email?.also {
            displayName?.also {
                try {
                    Instabug.identifyUser(displayName, email)
                    Instabug.setUserAttribute("FirebaseUniqueId", user?.uid)
                } catch (exception: Exception) {
                    exception.printStackTrace()
                }
            }
        }

        return LoginResult(
            isSuccessful = isSuccessful,
            isUserPersonalDataComplete = isUserDataComplete,
            incompleteUserPersonalData = passExistingUserDataIfIncomplete(isUserDataComplete, displayName, photoUrl)
        )
    }

    private fun passExistingUserDataIfIncomplete(
        isUserDataComplete: Boolean,
        displayName: String?,
        photoUrl: Uri?
    ) = if (!isUserDataComplete) {
        // For an incomplete profile the known name and photo are passed on in the result; a
        // complete one gets an empty AuthUser.
        AuthUser.createFromAggregatedUserData(displayName, photoUrl)
    } else {
        AuthUser()
    }

    /**
     * On success the token update runs first, then its own value is dropped and the original
     * authResult is emitted; failed results skip the update.
     */
    private fun Single<AuthResult>.updateNotificationsToken(): Single<AuthResult> =
        flatMap { authResult ->
            if (authResult.isSuccessful) pushTokenHandler.updateTokenIfNeeded(true).map { authResult }
            else Single.just(authResult)
        }


    /**
     * Same rule as the AuthResult variant: only a successful login waits for the token update, and
     * the LoginResult passes through unchanged.
     */
    private fun updateNotificationsToken(result: LoginResult) = if (result.isSuccessful) {
        pushTokenHandler.updateTokenIfNeeded(true)
            .map { result }
    } else {
        Single.just(result)
    }
}

private const val USER_ALREADY_EXISTS_CODE = 409
private const val USER_CREATED_CODE = 201

/**
 * Always emits onSuccess, encoding failure in isSuccessful; an AuthException is attached even on
 * success, so callers must test isSuccessful, not the exception.
 */
internal fun signInWithCredentials(authHolder: AuthCredentialModel): Single<AuthResult> {
    return Single.create { emitter ->
        FirebaseAuth.getInstance().signInWithCredential(authHolder.credential)
                .addOnCompleteListener {
                    emitter.onSuccess(
                            AuthResult(it.isSuccessful, authHolder.user, exception = AuthException(it.exception?.message ?: ""), isCancelled = false))
                }
    }
}
