/*
 * Holds the status codes that backend user creation is matched against, and the Firebase
 * credential sign-in the providers call.
 */
@file:JvmName("AuthInteractorKt")

package com.galbetra.loop.mobile.android.screens.auth

import com.google.firebase.auth.FirebaseAuth
import io.reactivex.Single

internal const val USER_CREATED_CODE = 201
internal const val USER_ALREADY_EXISTS_CODE = 409

internal fun signInWithCredentials(authHolder: AuthCredentialModel): Single<AuthResult> {
    // Always emits success; isSuccessful tells outcomes apart, and exception is always set, with
    // an empty message when there is none.
    return Single.create<AuthResult> { emitter ->
        FirebaseAuth.getInstance().signInWithCredential(authHolder.credential)
            .addOnCompleteListener { task ->
                emitter.onSuccess(
                    AuthResult(
                        task.isSuccessful,
                        authHolder.user,
                        exception = AuthException(task.exception?.message ?: ""),
                        isCancelled = false
                    )
                )
            }
    }

}
