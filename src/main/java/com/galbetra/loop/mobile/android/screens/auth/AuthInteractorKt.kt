@file:JvmName("AuthInteractorKt")

package com.galbetra.loop.mobile.android.screens.auth

import com.google.firebase.auth.FirebaseAuth
import g.a.b0

/**
 * Backend status codes: 201 for a newly created user, 409 when the user already exists.
 */
internal const val USER_CREATED_CODE = 201
internal const val USER_ALREADY_EXISTS_CODE = 409

/**
 * Always emits onSuccess; an error object is attached even on success, with an empty message when
 * there is no exception.
 */
internal fun signInWithCredentials(authHolder: AuthCredentialModel): b0<AuthResult> {
    return b0.d<AuthResult> { emitter ->
        FirebaseAuth.getInstance().n(authHolder.credential)
            .c { task ->
                emitter.onSuccess(
                    AuthResult(
                        task.r(),
                        authHolder.user,
                        error = AuthException(task.m()?.message ?: ""),
                        isCancelled = false
                    )
                )
            }
    }

}
