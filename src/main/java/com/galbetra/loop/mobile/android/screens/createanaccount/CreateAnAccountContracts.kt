/*
 * Declares the four roles of the create-account screen, and each role extends its base Contracts
 * counterpart. The Activity implements View. The presenter is given the View, an Interactor, a
 * validator and the Router, and it combines the Interactor's Rx Single results with the Router's
 * navigation.
 */
package com.galbetra.loop.mobile.android.screens.createanaccount

import com.galbetra.loop.mobile.android.base.Contracts
import com.galbetra.loop.mobile.android.repository.api.AuthApiService
import com.galbetra.loop.mobile.android.repository.model.api.AuthUser
import com.galbetra.loop.mobile.android.screens.auth.AuthResult

import io.reactivex.Single

interface CreateAnAccountContracts {

    interface Router : Contracts.Router {
        fun gotoForgotPassword()
        fun goToHomeScreen()
        /**
         * user defaults to null, so callers can navigate without passing an AuthUser.
         */
        fun navigateToPersonalizationScreen(user: AuthUser? = null)
        fun navigateToWelcomeScreen()
        fun gotoLogin()
    }

    interface Interactor : Contracts.Interactor {
        fun isEmailRegistered(email: String): Single<Boolean>
        fun signInWithGoogle(): Single<AuthResult>
        fun signInWithFacebook(): Single<AuthResult>
        fun registerUser(email: String, password: String): Single<Boolean>
        /**
         * This is a member extension, so it can be called on a Single only where an Interactor is
         * in scope as receiver. It takes a Single of AuthResult, uses the given service, and
         * returns a Single of AuthResult.
         */
        fun Single<AuthResult>.createUserOnBackend(authRestService: AuthApiService): Single<AuthResult>
    }

    interface Presenter : Contracts.Presenter {
        fun gotoForgotPassword()
        fun checkAndSignUp(email: String, password: String)
        fun register(email: String, password: String, retypePassword: String)
        fun performSignUp(email: String, password: String)
        fun onEmailFormSubmitted(email: String, password: String)
        fun onGoogleSignInButtonClicked()
        fun onFacebookSignInButtonClicked()
        fun onAppleSignInButtonClicked()
        fun showCorrectButton(email: String, password: String, retypePassword: String)
        fun gotoLogin()
    }

    interface View : Contracts.View {
        fun showProgress()
        fun hideProgress()
        fun showDialogMessage(message: String)
        fun showError(message: String)
        /**
         * drawable is a resource id, and isBlue decides whether the Activity acts on register
         * taps.
         */
        fun showCorrectButton(drawable: Int, isBlue: Boolean)
        fun showErrorDialog()
        fun showSigInCancelDialog()
    }
}
