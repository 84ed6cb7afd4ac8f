package com.galbetra.loop.mobile.android.screens.forgetpassword

import com.galbetra.loop.mobile.android.screens.auth.PasswordRecoveryResponse
import com.google.android.gms.tasks.c
import com.google.android.gms.tasks.g_2
import com.google.firebase.auth.FirebaseAuth

import g.a.b0
import g.a.c0
import g.a.e0

class ForgetPasswordInteractor : ForgetPasswordContracts.Interactor {

    /**
     * The returned source emits exactly once with a response object; a failed request becomes
     * isSuccessful false with the error text, never an error signal.
     */
    override fun sendResetPasswordLink(emailAddress: String): b0<PasswordRecoveryResponse> {

        return b0.d(object : e0<PasswordRecoveryResponse> {
            override fun subscribe(emitter: c0<PasswordRecoveryResponse>) {
                FirebaseAuth.getInstance().k(emailAddress)
                    .c(object : c<Void> {
                        override fun onComplete(task: g_2<Void>) {
                            val isSuccessful = task.r()
                            // Empty when the task carries no exception, which includes the
                            // successful case.
                            val errorMessage = task.m()?.localizedMessage ?: ""
                            val passwordRecoveryResponse = PasswordRecoveryResponse(isSuccessful, errorMessage)
                            emitter.onSuccess(passwordRecoveryResponse)
                        }
                    })
            }
        })

    }

}
