package com.galbetra.loop.mobile.android.screens.signin

import com.galbetra.loop.mobile.android.screens.auth.AuthCredentialModel
import com.galbetra.loop.mobile.android.screens.auth.AuthException
import com.galbetra.loop.mobile.android.screens.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import io.reactivex.Single

private const val USER_ALREADY_EXISTS_CODE = 409
private const val USER_CREATED_CODE = 201

internal fun signInWithCredentials(authHolder: AuthCredentialModel): Single<AuthResult> {
    // Sign-in starts only on subscription, and each new subscriber triggers another sign-in.
    var result: Single<AuthResult> = Single.create { emitter ->
        FirebaseAuth.getInstance().signInWithCredential(authHolder.credential)
                .addOnCompleteListener {
                    // Failure is never emitted as an error; the outcome travels in the success
                    // flag, and a missing exception yields an empty message.
                    emitter.onSuccess(
                            AuthResult(it.isSuccessful, authHolder.user, exception = AuthException(it.exception?.message ?: ""), isCancelled = false))
                }
    }

    return result
}
