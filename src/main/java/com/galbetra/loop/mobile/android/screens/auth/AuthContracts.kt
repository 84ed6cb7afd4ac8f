/*
 * Declares the contract between the auth screen's view, presenter, interactor and router. The
 * presenter takes user events from the view and drives the view's progress, dialogs and errors.
 * The interactor returns Rx Singles for email lookup, password reset and social sign-in, and runs
 * Bluetooth checks that call back into the presenter it holds. The router opens the screen chosen
 * after sign-in.
 */
package com.galbetra.loop.mobile.android.screens.auth

import com.galbetra.loop.mobile.android.base.Contracts
import com.galbetra.loop.mobile.android.repository.model.api.AuthUser
import io.reactivex.Single

interface AuthContracts {

    interface View : Contracts.View {

        fun showProgress()

        fun hideProgress()

        fun enableSubmitButton()

        fun disableSubmitButton()

        fun showInvalidEmailDialog()

        fun showEmailRecoveryLinkSentMessage()

        fun showError(message: String?)

        fun showInternetBrowserNotFoundMessage()

        fun showDialogMessage(message: String)

        fun showFacebookAuthError()

        fun showGoogleAuthError()

        fun openSettings()

        fun requestLocationPermission(grantAction: () -> Unit, denyAction: () -> Unit)

        fun showLocationPermissionNeededDialog(onConfirm: () -> Unit)

        fun showRequestEnableBluetoothDialog(yesAction: () -> Unit)

    }

    interface Presenter : Contracts.Presenter {

        fun onEmailTextChanged(email: String)

        fun onForgotPasswordClicked(email: String)

        fun onFacebookSignInButtonClicked()

        fun onGoogleSignInButtonClicked()

        fun onEmailFormSubmitted(email: String)

        fun onTermsAndPolicyClicked()

        fun onNavigationError(error: NavigationError)

        fun requestLocationPermission()

        fun requestEnableBluetooth()

        fun showBluetoothState()

    }

    interface Interactor : Contracts.Interactor {

        /**
         * Must be assigned before start() is called, because the Bluetooth checks call back into
         * it to ask for location permission or for Bluetooth to be turned on.
         */
        var presenter: Presenter

        fun isEmailRegistered(email: String): Single<Boolean>

        fun sendResetPasswordLink(email: String): Single<PasswordRecoveryResponse>

        fun signInWithFacebook(): Single<AuthResult>

        fun signInWithGoogle(): Single<AuthResult>

        fun start()

        fun stop()

        fun checkBluetoothState()

        fun onLocationPermissionGranted()

        fun onBluetoothEnableAccepted()
    }

    interface Router : Contracts.Router {

        fun navigateToWelcomeScreen()

        fun goToRegisterScreen(email: String)

        fun goToLoginScreen(email: String)

        /**
         * Navigation failure goes to the given callback, whose NavigationError type matches
         * Presenter.onNavigationError.
         */
        fun goToTermsAndPolicyScreen(onError: (NavigationError) -> Unit)

        fun goToPersonalizationScreen(user: AuthUser)

        fun goToHomeScreen()

    }

}
