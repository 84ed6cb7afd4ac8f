/*
 * Creates and signs in accounts through Firebase, then registers the user with the backend and
 * refreshes the push token. Social sign-ins pass a credential to signInWithCredentials, and
 * createUserOnBackend turns the result into a backend call. It reads the current Firebase user at
 * that point, so Firebase sign-in must finish first. Email sign-up wraps Firebase's Task in a
 * Single, then makes its own backend call. Backend status codes decide success and the next
 * screen, and only a 201 stores the signup time in preferences.
 */
package com.galbetra.loop.mobile.android.screens.createanaccount

import com.galbetra.loop.mobile.android.extensions.logD
import com.galbetra.loop.mobile.android.extensions.longPref
import com.galbetra.loop.mobile.android.extensions.requireNotNull
import com.galbetra.loop.mobile.android.notifications.PushTokenHandler
import com.galbetra.loop.mobile.android.repository.api.AuthApiService
import com.galbetra.loop.mobile.android.repository.model.api.AuthUser
import com.galbetra.loop.mobile.android.repository.model.api.UserRequest
import com.galbetra.loop.mobile.android.screens.auth.AuthResult
import com.galbetra.loop.mobile.android.screens.auth.FacebookAuthCredentialProvider
import com.galbetra.loop.mobile.android.screens.auth.GoogleAuthCredentialProvider
import com.galbetra.loop.mobile.android.screens.auth.NextScreen
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.SignInMethodQueryResult
import com.google.firebase.auth.AuthResult as FirebaseAuthResult
import com.google.firebase.auth.FirebaseUser
import io.reactivex.Single
import retrofit2.Response
import com.galbetra.loop.mobile.android.screens.auth.AuthCredentialModel
import com.galbetra.loop.mobile.android.screens.auth.AuthException

class CreateAnAccountInteractor(
    private val authService: AuthApiService,
    private val pushTokenHandler: PushTokenHandler,
    private val googleAuthProvider: GoogleAuthCredentialProvider,
    private val fbAuthProvider: FacebookAuthCredentialProvider
) : CreateAnAccountContracts.Interactor {

    /**
     * Maps the backend status to an AuthResult. For example, 201 saves the signup time and goes to
     * PERSONALIZATION. 409 goes to HOME or PERSONALIZATION depending on the Firebase profile, and
     * any other code, such as 500, gives an unsuccessful result with no next screen.
     */
    private fun applyBackendResult(
        authServiceCall: Single<Response<Unit>>,
        user: AuthUser,
        firebaseUser: FirebaseUser
    ) = authServiceCall.map { createUserResult ->
        if (createUserResult.code() == USER_CREATED_CODE) {
            // Backend successfully created the user
            saveCurrentDateOfSignup()
            AuthResult(
                isSuccessful = true,
                user = user,
                nextScreen = NextScreen.PERSONALIZATION,
                isCancelled = false
            )
        } else if (createUserResult.code() == USER_ALREADY_EXISTS_CODE) {
            // User already exists in backend
            AuthResult(
                isSuccessful = true,
                user = user,
                nextScreen =
                if (isFirebaseUserPersonalDataComplete(
                        firebaseUser
                    )
                )
                    NextScreen.HOME
                else
                    NextScreen.PERSONALIZATION,
                isCancelled = false
            )
        } else {
            // Any other response code is treated as a failure
            AuthResult(
                isSuccessful = false,
                user = user,
                isCancelled = false
            )
        }
    }

    /**
     * A null list of sign-in methods counts as empty, so the result is false.
     */
    internal fun areAnyProviders(providersList: SignInMethodQueryResult) = providersList.signInMethods.orEmpty().isNotEmpty()

    /**
     * Both the photo URL and the display name feed the check that picks HOME over PERSONALIZATION
     * for users who already exist.
     */
    private fun isFirebaseUserPersonalDataComplete(firebaseUser: FirebaseUser): Boolean {
        return requireNotNull(firebaseUser.photoUrl, firebaseUser.displayName)
    }

    private fun registerFirebaseUser(email: String, password: String): Single<Task<FirebaseAuthResult>> {
        // The completed Task is emitted whether or not it succeeded, and onError is never called,
        // so callers must check isSuccessful themselves.
        return Single.create { emitter ->
            val auth = FirebaseAuth.getInstance()
            val task = auth.createUserWithEmailAndPassword(email, password)
            task.addOnCompleteListener { emitter.onSuccess(it) }
        }
    }

    private fun saveCurrentDateOfSignup() {
        // A delegated local property: reading it would give 0L when nothing was stored, and
        // assigning it writes the preference under "date_of_signup".
        var currentDateTime by longPref("date_of_signup", 0L)
        currentDateTime = System.currentTimeMillis()
    }

    /**
     * On success it waits for the token update and then re-emits true, discarding the update's own
     * value. On failure it returns false without touching the token.
     */
    private fun updateNotificationsToken(success: Boolean): Single<Boolean> {
        return if (success) {
            pushTokenHandler.updateTokenIfNeeded(true).map { success }
        } else {
            Single.just(success)
        }
    }

    /**
     * The AuthResult fields are destructured by position, and the third is ignored. The backend
     * request takes the full name from the app's user and the email and uid from the current
     * Firebase user. If any of these is missing, the result is unsuccessful.
     */
    override fun Single<AuthResult>.createUserOnBackend(authService: AuthApiService): Single<AuthResult> =
        flatMap { (isSuccessful, user, _, error) ->
            val instance = FirebaseAuth.getInstance()
            val firebaseUser = instance.currentUser
            val email = firebaseUser?.email
            if (isSuccessful && firebaseUser != null && email != null && user != null) {
                val createUser = authService.createUser(UserRequest(user.fullName, email, firebaseUser.uid))
                applyBackendResult(createUser, user, firebaseUser).updateNotificationsToken()
            } else {
                // If auth task failed ignore & send error to next method
                Single.just(AuthResult(isSuccessful = false, user = null, exception = error, isCancelled = false))
            }
        }

    /**
     * Wraps an AuthResult that already exists so it takes the same backend and token path as
     * Google and Facebook.
     */
    fun createUserOnBackendApple(authResult: AuthResult): Single<AuthResult> {
        return Single.create<AuthResult> { emitter -> emitter.onSuccess(authResult) }.createUserOnBackend(authService)
    }

    override fun isEmailRegistered(email: String): Single<Boolean> {
        // The success callback emits whether any providers exist. A failure is logged under
        // "emitter::onError" and emitted as an error.
        return Single.create { emitter ->
            FirebaseAuth.getInstance().fetchSignInMethodsForEmail(email)
                .addOnSuccessListener { emitter.onSuccess(areAnyProviders(it)) }
                .addOnFailureListener {
                    logD(it.message, "emitter::onError")
                    emitter.onError(it)
                }
        }
    }

    /**
     * Unlike the social flow, any 2xx response counts as success here, with no 201/409
     * distinction. A failed Firebase sign-up yields false rather than an error.
     */
    override fun registerUser(email: String, password: String): Single<Boolean> {
        return registerFirebaseUser(email, password)
            .flatMap { firebaseTask ->
                if (firebaseTask.isSuccessful) {
                    // The uid may be null if the task has no result or user, and it is sent as is.
                    val userId = firebaseTask.result?.user?.uid
                    authService.createUser(UserRequest(null, email, userId))
                        .map { it.isSuccessful }
                        .flatMap {
                            updateNotificationsToken(it)
                        }
                } else {
                    Single.just(false)
                }
            }
    }

    /**
     * The provider calls signInWithCredentials with its credential, and the resulting Single is
     * chained into backend creation.
     */
    override fun signInWithFacebook() = fbAuthProvider.signInWithFacebook { signInWithCredentials(it) }.run {
        createUserOnBackend(
            authService
        )
    }

    override fun signInWithGoogle() = googleAuthProvider.signInWithGoogle { signInWithCredentials(it) }.run {
        createUserOnBackend(
            authService
        )
    }

    /**
     * Re-emits the same AuthResult unchanged, updating the token only when the result is
     * successful.
     */
    private fun Single<AuthResult>.updateNotificationsToken(): Single<AuthResult> {
        return flatMap {
            if (it.isSuccessful) {
                pushTokenHandler.updateTokenIfNeeded(true).map { _ -> it }
            } else {
                Single.just(it)
            }
        }
    }
}

/**
 * HTTP 201 Created and 409 Conflict.
 */
private const val USER_CREATED_CODE = 201
private const val USER_ALREADY_EXISTS_CODE = 409

/**
 * Never emits an error: a Firebase failure arrives as isSuccessful false, with the task's message
 * in the exception.
 */
internal fun signInWithCredentials(authHolder: AuthCredentialModel): Single<AuthResult> {

    return Single.create { emitter ->
        FirebaseAuth.getInstance().signInWithCredential(authHolder.credential)
                .addOnCompleteListener { task ->
                    // An AuthException is always attached; its message is empty when the task succeeded
                    emitter.onSuccess(AuthResult(
                            isSuccessful = task.isSuccessful,
                            user = authHolder.user,
                            exception = AuthException(task.exception?.message ?: ""),
                            isCancelled = false
                    ))
                }
    }
}
