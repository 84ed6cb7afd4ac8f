/*
 * Drives the forgot-password screen by checking the typed email, then asking the interactor for a
 * reset link on IO schedulers. Progress is shown while the request runs, and afterwards either a
 * sent-link message or an error dialog appears. Every view call goes through performUiAction, and
 * each request subscription is registered with disposables. The same validator decides whether the
 * submit button looks and acts enabled.
 */
package com.galbetra.loop.mobile.android.screens.forgetpassword

import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.base.mvp.MvpPresenter
import com.galbetra.loop.mobile.android.extensions.applyIoSchedulers
import com.galbetra.loop.mobile.android.extensions.handle
import com.galbetra.loop.mobile.android.extensions.printStackTrace
import com.galbetra.loop.mobile.android.screens.auth.CredentialsValidator
import com.galbetra.loop.mobile.android.screens.auth.PasswordRecoveryResponse
import io.reactivex.rxkotlin.subscribeBy

class ForgetPasswordPresenter(
    private val interactor: ForgetPasswordInteractor,
    private val credentialsValidator: CredentialsValidator,
    router: ForgetPasswordRouter
) : MvpPresenter<ForgetPasswordContracts.View, ForgetPasswordContracts.Router>(router),
    ForgetPasswordContracts.Presenter {

    private fun hideProgress() {
        performUiAction { it.hideProgress() }
    }

    private fun showProgress() {
        performUiAction { it.showProgress() }
    }

    private fun showResetPasswordMessage(response: PasswordRecoveryResponse) {
        performUiAction {
            val (success, message) = response
            if (success) {
                it.showEmailRecoveryLinkSentMessage()
            } else {
                // A blank or whitespace-only server message is replaced by a fixed fallback text,
                // so the dialog is never empty.
                it.showDialogMessage(message.takeIf { it.isNotBlank() } ?: "Unknown error occurred")
            }
        }
    }

    override fun onForgotPasswordClicked(email: String) {
        if (credentialsValidator.isEmailValid(email)) {
            // Progress is hidden from several callbacks, so a successful request hides it twice. A
            // failed request only logs the error and shows no message.
            disposables.handle(
                interactor.sendResetPasswordLink(email)
                    .applyIoSchedulers()
                    .doOnSubscribe { showProgress() }
                    .doFinally { hideProgress() }
                    .doOnSuccess { hideProgress() }
                    .doOnError { hideProgress() }
                    .doOnDispose { hideProgress() }
                    .subscribeBy(
                        onError = { printStackTrace(it) },
                        onSuccess = { showResetPasswordMessage(it) }
                    )
            )
        } else {
            performUiAction { it.showInvalidEmailDialog() }
        }
    }

    override fun showCorrectButton(email: String) {
        // An invalid email gets the faded background with the button disabled; a valid one gets
        // the normal background with the button enabled.
        if (!credentialsValidator.isEmailValid(email)) {
            performUiAction {
                it.showCorrectButton(R.drawable.bg_register_now_faded, false)
            }
        } else {
            performUiAction {
                it.showCorrectButton(R.drawable.bg_register_now, true)
            }
        }
    }
}
