package com.galbetra.loop.mobile.android.screens.createanaccount

import com.galbetra.loop.mobile.android.screens.auth.AuthCredentialModel
import com.galbetra.loop.mobile.android.screens.auth.AuthException
import com.galbetra.loop.mobile.android.screens.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import io.reactivex.Single

/**
 * HTTP status codes the account-creation response is compared against.
 */
private const val USER_CREATED_CODE = 201
private const val USER_ALREADY_EXISTS_CODE = 409

/**
 * Turns the Firebase callback into a Single that always emits success, even when sign-in fails;
 * callers must check isSuccessful rather than rely on onError.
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
