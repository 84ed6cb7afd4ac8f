/*
 * Wraps Firebase's password-reset email request in an RxJava Single. The request starts only when
 * the Single is subscribed, and each subscription sends a new email request. Success and failure
 * both arrive as a single PasswordRecoveryResponse value, so subscribers must check its success
 * flag rather than rely on onError.
 */
package com.galbetra.loop.mobile.android.screens.forgetpassword

import com.galbetra.loop.mobile.android.screens.auth.PasswordRecoveryResponse
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth

import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

class ForgetPasswordInteractor : ForgetPasswordContracts.Interactor {

    override fun sendResetPasswordLink(emailAddress: String): Single<PasswordRecoveryResponse> {

        return Single.create(object : SingleOnSubscribe<PasswordRecoveryResponse> {
            override fun subscribe(emitter: SingleEmitter<PasswordRecoveryResponse>) {
                FirebaseAuth.getInstance().sendPasswordResetEmail(emailAddress)
                    .addOnCompleteListener(object : OnCompleteListener<Void> {
                        override fun onComplete(task: Task<Void>) {
                            val isSuccessful = task.isSuccessful
                            // A failed task with no exception, or a successful one, yields an
                            // empty message.
                            val errorMessage = task.exception?.localizedMessage ?: ""
                            val passwordRecoveryResponse = PasswordRecoveryResponse(isSuccessful, errorMessage)
                            // onSuccess is called even when the task failed, so the Single never
                            // ends in onError from this listener.
                            emitter.onSuccess(passwordRecoveryResponse)
                        }
                    })
            }
        })

    }

}
