/*
 * Wraps Firebase email and password sign-in, registration and password reset in RxJava Singles for
 * the password screen. Each Firebase Task is bridged with Single.create, which emits the finished
 * task on completion, so Firebase failures travel as data rather than as Rx errors. Sign-in then
 * inspects the current Firebase user to judge whether the profile is complete and tags that user
 * in Instabug. Registration also creates the user through the auth service. Both paths force a
 * push token refresh only after success and pass their own result through.
 */
package com.galbetra.loop.mobile.android.screens.password

import android.net.Uri
import com.galbetra.loop.mobile.android.notifications.PushTokenHandler
import com.galbetra.loop.mobile.android.repository.api.AuthApiService
import com.galbetra.loop.mobile.android.repository.model.api.AuthUser
import com.galbetra.loop.mobile.android.repository.model.api.UserRequest
import com.galbetra.loop.mobile.android.screens.auth.PasswordRecoveryResponse
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.instabug.library.Instabug
import io.reactivex.Single

class PasswordInteractor(private val authService: AuthApiService, private val pushTokenHandler: PushTokenHandler) : PasswordContracts.Interactor {


    /**
     * Reads the user from FirebaseAuth rather than from the task. Success needs both a successful
     * task and a non-null current user. Completeness also needs a display name and a photo URL.
     */
    private fun checkUserDataCompletion(task: Task<AuthResult>): LoginResult {
        val firebaseUser = FirebaseAuth.getInstance().currentUser
        val userName = firebaseUser?.displayName
        val userPicture = firebaseUser?.photoUrl

        val isSuccessful = task.isSuccessful && firebaseUser != null
        val isUserDataComplete = isSuccessful && userName != null && userPicture != null

        // Identify the user in Instabug
        firebaseUser?.let {
            // Instabug exceptions are caught and printed, so they cannot abort the login result.
            try {
                if (userName != null && it.email != null){
                    Instabug.identifyUser(userName, it.email!!)
                    Instabug.setUserAttribute("FirebaseUniqueId", it.uid)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return LoginResult(isSuccessful, isUserDataComplete, passExistingUserDataIfIncomplete(isUserDataComplete, userName, userPicture))
    }

    /**
     * For an incomplete profile, whatever name or picture exists is carried forward. A complete
     * profile gets an empty AuthUser.
     */
    private fun passExistingUserDataIfIncomplete(isUserDataComplete: Boolean, userName: String?, userPicture: Uri?) =
            if (!isUserDataComplete) AuthUser.createFromAggregatedUserData(userName, userPicture) else AuthUser()

    private fun registerFirebaseUser(email: String, password: String): Single<Task<AuthResult>> =
            Single.create {
                // The listener calls onSuccess for failed tasks too, so callers must check
                // isSuccessful.
                FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, password).addOnCompleteListener { task ->
                    it.onSuccess(task)
                }
            }

    /**
     * The token call's value is discarded by map, but an error from updateTokenIfNeeded fails the
     * whole login Single.
     */
    private fun updateNotificationsToken(result: LoginResult): Single<LoginResult> {
        if (result.isSuccessful) {
            // Update the token if the user logged in successfully
            return pushTokenHandler.updateTokenIfNeeded(forceUpdate = true).map {
                result
            }
        } else {
            return Single.just(result)
        }
    }

    /**
     * This is the Boolean counterpart used by registration; false skips the token refresh
     * entirely.
     */
    private fun updateNotificationsToken(isSuccessful: Boolean): Single<Boolean> = if (isSuccessful) pushTokenHandler.updateTokenIfNeeded(forceUpdate = true).map {isSuccessful} else Single.just(isSuccessful)

    override fun loginUser(email: String, password: String): Single<LoginResult> = Single
            .create<Task<AuthResult>> {
                FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password).addOnCompleteListener { task ->
                    it.onSuccess(task)
                }
            }
            .map { checkUserDataCompletion(it) }
            .flatMap { updateNotificationsToken(it) }

    override fun registerUser(email: String, password: String): Single<Boolean> {
        return registerFirebaseUser(email, password)
                .flatMap { firebaseTask ->
                    if (firebaseTask.isSuccessful) {
                        val user = firebaseTask.result?.user
                        val firebaseUid = user?.uid
                        Instabug.setUserAttribute("FIREBASEUNIQUEID", firebaseUid.toString())
                        // The backend response's isSuccessful flag becomes the result, and only
                        // true triggers the token refresh.
                        authService.createUser(UserRequest(email = email, uid = firebaseUid))
                                .map {
                                    it.isSuccessful
                                }
                                .flatMap {
                                    updateNotificationsToken(it)
                                }

                    } else {
                        // A failed Firebase registration returns false without contacting the
                        // backend.
                        Single.just(false)
                    }
                }
    }

    override fun sendResetPasswordLink(email: String): Single<PasswordRecoveryResponse> {
        return Single.create<PasswordRecoveryResponse> { emitter ->
            FirebaseAuth.getInstance().sendPasswordResetEmail(email).addOnCompleteListener {
                // The success flag and the exception's localized message are packed into one
                // response, and a missing exception gives a blank message.
                emitter.onSuccess(PasswordRecoveryResponse(it.isSuccessful, it.exception?.localizedMessage ?: ""))
            }
        }
    }
}
