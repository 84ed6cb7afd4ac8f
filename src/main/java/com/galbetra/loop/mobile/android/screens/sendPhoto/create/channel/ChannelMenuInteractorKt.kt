/*
 * Holds the backend status codes that the interactor checks, and the Firebase step of Facebook
 * sign-in. signInWithCredentials wraps Firebase's completion callback in a Single that emits
 * through onSuccess each time the task completes. Whether sign-in worked is carried inside the
 * AuthResult and not as a stream error.
 */
package com.galbetra.loop.mobile.android.screens.sendPhoto.create.channel

import com.galbetra.loop.mobile.android.screens.auth.AuthCredentialModel
import com.galbetra.loop.mobile.android.screens.auth.AuthException
import com.galbetra.loop.mobile.android.screens.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth

import io.reactivex.Single

internal const val USER_CREATED_CODE = 201
internal const val USER_ALREADY_EXISTS_CODE = 409

internal fun signInWithCredentials(authHolder: AuthCredentialModel) = Single.create<AuthResult> { emitter ->
    FirebaseAuth.getInstance().signInWithCredential(authHolder.credential)
        .addOnCompleteListener { authResult ->
            emitter.onSuccess(
                AuthResult(
                    authResult.isSuccessful,
                    user = authHolder.user,
                    exception = AuthException(authResult.exception?.message ?: ""),
                    isCancelled = false
                )
            )
        }
}
