/*
 * Drives the sign-in screen: it validates e-mail input, runs interactor calls for e-mail lookup,
 * password reset and Google or Facebook sign-in off the main thread via applyIoSchedulers, and
 * turns their results into view actions or screen transitions. Each request shows the activity's
 * progress overlay on subscribe and hides it on failure, and its subscription goes into the
 * inherited disposables. The interactor receives this presenter in init, is started when the view
 * attaches and is stopped when the view is destroyed. Successful social sign-in writes flags to
 * shared preferences before choosing between the welcome, home and personalization screens.
 */
package com.galbetra.loop.mobile.android.screens.auth

import android.content.Context
import android.preference.PreferenceManager
import android.util.Log
import android.widget.RelativeLayout
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.base.mvp.MvpPresenter
import com.galbetra.loop.mobile.android.extensions.applyIoSchedulers
import com.galbetra.loop.mobile.android.extensions.booleanPref
import com.galbetra.loop.mobile.android.extensions.handle
import com.galbetra.loop.mobile.android.extensions.hide
import com.galbetra.loop.mobile.android.extensions.printStackTrace
import com.galbetra.loop.mobile.android.extensions.show
import com.galbetra.loop.mobile.android.setup.BluetoothForSetupImpl
import io.reactivex.rxkotlin.subscribeBy

class AuthPresenter(private val interactor: AuthContracts.Interactor,
                    router: AuthContracts.Router,
                    private val credentialsValidator: CredentialsValidator,
                    private val activity: AuthActivity
) : MvpPresenter<AuthContracts.View, AuthContracts.Router>(router), AuthContracts.Presenter {

    init {
        // Gives the interactor its back-reference at construction, so its results can reach this
        // presenter's overridden callbacks.
        interactor.presenter = this
    }

    override fun onViewAttached() {
        interactor.start()
    }

    override fun onViewDestroy() {
        super.onViewDestroy()
        interactor.stop()
    }

    override fun onEmailFormSubmitted(email: String) {
        // An invalid address does nothing here; onEmailTextChanged disables the submit button for
        // such input.
        if (credentialsValidator.isEmailValid(email)) {
            // Progress is hidden on both success and error, and the Boolean result chooses the
            // login or registration screen for the same address.
            disposables.handle(
                interactor
                    .isEmailRegistered(email)
                    .applyIoSchedulers()
                    .doOnSubscribe {  showProgress() }
                    .doOnSuccess {  hideProgress() }
                    .doOnError { hideProgress() }
                    .subscribeBy(
                        onError = ::showEmailRegisteredQueryError,
                        onSuccess = { performNavigationAfterEmailInput(it, email)}
                    )
            )
        }
    }

    override fun onEmailTextChanged(email: String) {
        // Re-validates on every change so the submit button follows the current text.
        performUiAction {
            if (credentialsValidator.isEmailValid(email)) {
                it.enableSubmitButton()
            } else {
                it.disableSubmitButton()
            }
        }
    }

    override fun onFacebookSignInButtonClicked() {
        // Because doOnSuccess runs ahead of the subscriber, the e-mail login flag is cleared
        // before applyFacebookAuthResult runs; a thrown error shows its localized message.
        disposables.handle(
            interactor
                .signInWithFacebook()
                .applyIoSchedulers()
                .doOnSubscribe { showProgress() }
                .doOnError { hideProgress() }
                .doOnSuccess { loggedInFromEmail() }
                .subscribeBy(
                    onError = { showFacebookError(it.localizedMessage) },
                    onSuccess = ::applyFacebookAuthResult
                )
        )
    }



    override fun onForgotPasswordClicked(email: String) {
        if (credentialsValidator.isEmailValid(email)) {
            // doAfterTerminate hides the overlay after either outcome; a failed request is only
            // printed, while a completed one, successful or not, goes to showResetPasswordMessage.
            disposables.handle(
                interactor.sendResetPasswordLink(email)
                        .applyIoSchedulers()
                        .doOnSubscribe { showProgress() }
                        .doAfterTerminate { hideProgress() }
                        .subscribeBy(
                                onError = ::printStackTrace,
                                onSuccess = ::showResetPasswordMessage
                        )
            )

        } else {
            performUiAction { it.showInvalidEmailDialog() }
        }
    }

    override fun onGoogleSignInButtonClicked() {
        disposables.handle(
            interactor.signInWithGoogle()
                .applyIoSchedulers()
                .doOnSubscribe { showProgress() }
                .doOnError { hideProgress() }
                .doOnSuccess { loggedInFromEmail() }
                .subscribeBy(
                    onError = { showGoogleAuthError() },
                    onSuccess = ::applyGoogleAuthResult
                )
        )
    }

    override fun onTermsAndPolicyClicked() {
        // onNavigationError is handed to the view as the callback for a failed navigation.
        uiTransition { it.goToTermsAndPolicyScreen(this@AuthPresenter::onNavigationError) }
    }

    override fun onNavigationError(error: NavigationError) {
        // Only the missing-browser case is handled.
        when (error) {
            is NavigationError.NoBrowserError -> showBrowserNotFoundMessage()
        }
    }

    private fun applyFacebookAuthResult(result: AuthResult) {
        // A null exception or message becomes an empty string, so a failed result with no
        // exception falls to the unknown-error branch, while one whose exception message is "Token
        // expired" shows that text in a dialog.
        val message = result.exception?.message.orEmpty()
        when {
            result.isSuccessful -> goToNextScreen(result)
            result.isSuccessful.not() && message.isNotBlank() -> showBackendError(message)
            else -> showFacebookUnknownError()
        }
    }

    private fun applyGoogleAuthResult(result: AuthResult) {
        val message = result.exception?.message.orEmpty()
        when {
            result.isSuccessful -> goToNextScreen(result)
            // Same decision as the Facebook path, but the unknown case shows the Google-specific
            // error.
            message.isNotBlank() -> showBackendError(message)
            else -> showGoogleAuthError()
        }
    }

    private fun goToNextScreen(result: AuthResult) {
        // The empty default means a fresh install has no marker and is sent to the welcome screen.
        val prefData =
                (PreferenceManager.getDefaultSharedPreferences(activity).getString("welcome_message_viewed", ""))

        // Persist the logged-in flag
        var booleanPref by booleanPref("is_login", true)
        booleanPref = true

        // A substring check, so any stored value containing the marker counts as viewed.
        if (prefData.contains("WelcomeMessageViewed")) {
            uiTransition {
                // Any next screen other than HOME needs result.user, and the !! throws if it is
                // null.
                when (result.nextScreen) {
                    NextScreen.HOME -> it.goToHomeScreen()
                    else -> it.goToPersonalizationScreen(result.user!!)
                }
            }
        } else uiTransition {
            it.navigateToWelcomeScreen()
        }

    }


    internal fun openSettings() {
        performUiAction { it.openSettings() }
    }

    private fun performNavigationAfterEmailInput(isEmailRegistered: Boolean, email: String) {
        uiTransition {
            if (isEmailRegistered) {
                it.goToLoginScreen(email)
            } else {
                it.goToRegisterScreen(email)
            }
        }
    }

    //region UI Update Methods
    private fun showBackendError(message: String) {
        performUiAction { it.showDialogMessage(message) }
    }

    private fun showBrowserNotFoundMessage() {
        performUiAction { it.showInternetBrowserNotFoundMessage() }
    }

    private fun showEmailRegisteredQueryError(e: Throwable) {
        performUiAction { it.showError(e.localizedMessage) }
    }

    private fun showFacebookError(message: String) {
        performUiAction { it.showError(message) }
    }

    private fun showFacebookUnknownError() {
        performUiAction { it.showFacebookAuthError() }
    }


    private fun showGoogleAuthError() {
        performUiAction {it.showGoogleAuthError()  }
    }

    private fun showResetPasswordMessage(response: PasswordRecoveryResponse) {
        performUiAction {
            // Destructuring uses component1 and component2 of PasswordRecoveryResponse; a null or
            // blank error message is replaced by the fixed fallback text.
            val (isSuccessful, errorMessage) = response
            when {
                isSuccessful -> it.showEmailRecoveryLinkSentMessage()
                else -> it.showDialogMessage(errorMessage.takeIf { it.isNullOrBlank().not() } ?: "Unknown error occurred")
            }
        }
    }

    private fun showProgress() {
        // The overlay is looked up by id on each call rather than cached, so it has to exist in
        // the activity's current layout.
        val progressBarView = activity.findViewById<RelativeLayout>(R.id.inProgress)
        progressBarView.show()
    }

    private fun hideProgress() {
        val progressBarView = activity.findViewById<RelativeLayout>(R.id.inProgress)
        progressBarView.hide()

    }
//endregion


    override fun showBluetoothState() {
        // Clears the static flag on BluetoothForSetupImpl.BluetoothCallback before asking the
        // interactor to check Bluetooth.
        BluetoothForSetupImpl.BluetoothCallback.ISFirstTimeAfterLogin = false
        interactor.checkBluetoothState()

        Log.d("Bluetooth State", "OFF")
    }

    override fun requestLocationPermission() {
        performUiAction {
            // Granting forwards to the interactor; denying shows a dialog whose action opens the
            // settings through openSettings.
            it.requestLocationPermission(
                    grantAction = { interactor.onLocationPermissionGranted() },
                    denyAction = { it.showLocationPermissionNeededDialog  { openSettings()  } }

            )
        }
    }

    override fun requestEnableBluetooth() {
        performUiAction {
            // Only acceptance is passed on, and no action is given for declining.
            it.showRequestEnableBluetoothDialog(
                    yesAction = {
                        interactor.onBluetoothEnableAccepted()
                    }
            )
        }
    }

    // Marks the session as not started from an e-mail login
    private fun loggedInFromEmail(){
        // Writes to the separate "LogoutUser" file, not the default preferences read in
        // goToNextScreen; apply commits the change asynchronously.
        val pref = activity.getSharedPreferences("LogoutUser", Context.MODE_PRIVATE)
        val editor = pref.edit()
        editor.putBoolean("isEmailLogin", false)
        editor.apply()
    }
}
