/*
 * Defines the forgot-password MVP contract. The view reports progress, dialogs and button state.
 * The presenter receives submit taps and text changes, and the interactor performs the reset
 * request as a Single. The router adds no members of its own.
 */
package com.galbetra.loop.mobile.android.screens.forgetpassword

import com.galbetra.loop.mobile.android.base.Contracts
import com.galbetra.loop.mobile.android.screens.auth.PasswordRecoveryResponse

import io.reactivex.Single

interface ForgetPasswordContracts {

    interface View : Contracts.View {

        fun showInvalidEmailDialog()

        fun showDialogMessage(message: String)

        fun showProgress()

        fun hideProgress()

        fun showEmailRecoveryLinkSentMessage()

        fun showCorrectButton(background: Int, blue: Boolean)
    }

    interface Presenter : Contracts.Presenter {

        fun onForgotPasswordClicked(email: String)


        /**
         * Called with the raw field text on each edit; the presenter is expected to reply through
         * View.showCorrectButton.
         */
        fun showCorrectButton(email: String)

    }

    interface Interactor : Contracts.Interactor {
        /**
         * The Single carries both outcomes inside PasswordRecoveryResponse instead of signalling
         * failure as an error.
         */
        fun sendResetPasswordLink(emailAddress: String): Single<PasswordRecoveryResponse>
    }

    interface Router : Contracts.Router
}
