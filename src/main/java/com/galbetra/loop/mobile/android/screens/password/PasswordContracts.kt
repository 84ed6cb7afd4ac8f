/*
 * Sets out the MVP contracts for the password screen: the view operations a presenter drives, the
 * router's three destinations, the presenter's input callbacks and the interactor's network calls.
 * Interactor calls return RxJava Single values: a Boolean for registration, a LoginResult for
 * login and a PasswordRecoveryResponse for a reset link. Interactor.create is the factory that
 * pairs an AuthApiService with a PushTokenHandler.
 */
package com.galbetra.loop.mobile.android.screens.password

import com.galbetra.loop.mobile.android.base.Contracts
import com.galbetra.loop.mobile.android.notifications.PushTokenHandler
import com.galbetra.loop.mobile.android.repository.api.AuthApiService
import com.galbetra.loop.mobile.android.repository.model.api.AuthUser
import com.galbetra.loop.mobile.android.screens.auth.PasswordRecoveryResponse

import io.reactivex.Single

interface PasswordContracts {
    interface View : Contracts.View {
        fun showButtonLogin()

        fun showButtonCreateAccount()

        fun showImagePasswordInvalid()

        fun showImagePasswordValid()

        fun showForgotPasswordText()

        fun showEnterPasswordText()

        fun hideImagePasswordValidation()

        fun disableButton()

        fun enableButton()

        fun showDialogMessage(message: String)

        fun showEmailRecoveryLinkSentMessage()

        /**
         * Accepts null, so implementations must supply their own fallback text.
         */
        fun showError(errorMessage: String?)

        fun showProgress()

        fun hideProgress()
    }

    interface Router : Contracts.Router {

        /**
         * The argument defaults to null, so callers without incomplete personal data can leave it
         * out.
         */
        fun navigateToPersonalizationScreen(incompleteUserPersonalData: AuthUser? = null)

        fun navigateToHomeScreen()

        fun navigateToWelcomeScreen()
    }

    interface Presenter : Contracts.Presenter {

        fun onSubmitPasswordButtonClicked(password: String)

        fun onForgotPasswordClicked(email: String)

        fun onPasswordTextChanged(password: String)
    }

    interface Interactor : Contracts.Interactor {

        fun registerUser(email: String, password: String): Single<Boolean>

        fun loginUser(email: String, password: String): Single<LoginResult>

        fun sendResetPasswordLink(email: String): Single<PasswordRecoveryResponse>

        companion object {
            // Declared to return the concrete PasswordInteractor rather than the Interactor
            // interface.
            fun create(service: AuthApiService, pushTokenHandler: PushTokenHandler): PasswordInteractor = PasswordInteractor(service, pushTokenHandler)
        }

    }
}
