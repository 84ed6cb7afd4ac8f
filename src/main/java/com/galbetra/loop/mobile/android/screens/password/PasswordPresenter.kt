/*
 * Drives a password screen that either logs in or creates an account for one fixed e-mail, chosen
 * by isInLoginMode. Each text change enables or disables the submit button by length, and submit
 * starts a login or registration call through the interactor on IO schedulers, showing progress as
 * it subscribes. Results lead to the home, welcome or personalization screen, or to error
 * indicators. A successful call also stores an e-mail-login flag, and every subscription is added
 * to the inherited disposables.
 */
package com.galbetra.loop.mobile.android.screens.password

import android.content.Context
import android.preference.PreferenceManager
import com.galbetra.loop.mobile.android.base.mvp.MvpPresenter
import com.galbetra.loop.mobile.android.extensions.applyIoSchedulers
import com.galbetra.loop.mobile.android.extensions.handle
import com.galbetra.loop.mobile.android.extensions.printStackTrace
import com.galbetra.loop.mobile.android.extensions.stringPref
import com.galbetra.loop.mobile.android.repository.model.api.AuthUser
import com.galbetra.loop.mobile.android.screens.auth.PasswordRecoveryResponse
import io.reactivex.rxkotlin.subscribeBy

/**
 * email and isInLoginMode are fixed for the presenter's lifetime, and activity serves only as the
 * Context for reading and writing shared preferences.
 */
class PasswordPresenter(
    router: PasswordRouter,
    private val interactor: PasswordContracts.Interactor,
    private val email: String,
    private val isInLoginMode: Boolean,
    private val activity: PasswordActivity
) : MvpPresenter<PasswordContracts.View, PasswordContracts.Router>(router), PasswordContracts.Presenter {

    /**
     * Picks the prompt text and button for the mode each time a view attaches.
     */
    override fun onViewAttached() = if (isInLoginMode) {
        performUiAction { view ->
            view.showForgotPasswordText()
            view.showButtonLogin()
        }
    } else {
        performUiAction { view ->
            view.showEnterPasswordText()
            view.showButtonCreateAccount()
        }
    }

    override fun onPasswordTextChanged(password: String) =
        performUiAction { view ->
            val isValid = isPasswordValid(password)

            if (isValid) {
                view.enableButton()
            } else {
                view.disableButton()
            }

            // Login mode always hides the validity icon, while account creation shows it only once
            // the password is long enough.
            if (isInLoginMode) {
                hidePasswordValidateIcon()
            } else {
                changeImagePasswordValidState(isValid)
            }
        }

    override fun onSubmitPasswordButtonClicked(password: String) {
        // A short password is ignored silently, which matches the button being disabled for it.
        if (isPasswordValid(password)) {
            if (isInLoginMode) {
                performLogin(password)
            } else {
                performRegistration(password)
            }
        }
    }

    /**
     * Uses the email argument rather than the constructor's email. Progress is hidden on terminate
     * for both outcomes, and errors are only printed, with no message to the user.
     */
    override fun onForgotPasswordClicked(email: String) {
        disposables.handle(
            interactor.sendResetPasswordLink(email)
                .applyIoSchedulers()
                .doOnSubscribe { showProgress() }
                .doOnTerminate { hideProgress() }
                .subscribeBy(
                    onSuccess = ::showResetPasswordMessage,
                    onError = ::printStackTrace
                )
        )
    }

    /**
     * For example, "abc12" (5 characters) fails and "abc123" (6) passes.
     */
    private fun isPasswordValid(password: String) = password.length >= 6

    private fun showResetPasswordMessage(response: PasswordRecoveryResponse) =
        performUiAction { view ->
            if (response.errorMessage.isBlank()) {
                view.showEmailRecoveryLinkSentMessage()
            } else {
                view.showDialogMessage(response.errorMessage)
            }
        }

    private fun performLogin(password: String) {
        disposables.handle(
            interactor.loginUser(email, password)
                .applyIoSchedulers()
                .doOnSubscribe { showProgress() }
                .doOnSuccess { loggedInFromEmail() }
                .subscribeBy(
                    onSuccess = ::applyLoginResponse,
                    onError = ::applyError
                )
        )
    }

    private fun performRegistration(password: String) {
        disposables.handle(
            interactor.registerUser(email, password)
                .applyIoSchedulers()
                .doOnSubscribe { showProgress() }
                .doOnSuccess { loggedInFromEmail() }
                .subscribeBy(
                    onSuccess = ::applyRegistrationResponse,
                    onError = ::applyError
                )
        )
    }

    private fun applyLoginResponse(response: LoginResult) {
        // Progress is hidden only in the failure branch, so it stays visible while navigating
        // away.
        if (response.isSuccessful && response.isUserPersonalDataComplete) {
            navigateToHomeScreen()
        } else if (response.isSuccessful && !response.isUserPersonalDataComplete) {
            navigateToPersonalizationScreen(response.incompleteUserPersonalData)
        } else {
            showIncorrectPasswordError()
            hideProgress()
        }
    }

    private fun applyRegistrationResponse(success: Boolean) {
        // Progress is hidden before the branch, so both outcomes clear it.
        hideProgress()
        if (success) {
            // Passes no user data, so the personalization screen starts with nothing filled in.
            navigateToPersonalizationScreen()
            wipeSavedProfileData()
        } else {
            showIncorrectPasswordError()
        }
    }

    private fun wipeSavedProfileData() {
        // Each delegate is local and exists only to write its key. The assignment is what stores
        // the empty string.
        var firstNameDelegate: String by stringPref(
            key = "user_first_name",
            defaultValue = ""
        )
        firstNameDelegate = ""

        var lastNameDelegate: String by stringPref(
            key = "user_last_name",
            defaultValue = ""
        )
        lastNameDelegate = ""

        var userPhotoDelegate: String by stringPref(
            key = "user_photo",
            defaultValue = ""
        )
        userPhotoDelegate = ""
    }

    /**
     * Any thrown error shows its localized message together with the invalid-password icon.
     */
    private fun applyError(error: Throwable) {
        hideProgress()
        showLoginError(error)
        showIncorrectPasswordError()
    }

    private fun showLoginError(error: Throwable) = performUiAction { view ->
        view.showError(error.localizedMessage)
    }

    private fun showIncorrectPasswordError() = performUiAction { view ->
        view.showImagePasswordInvalid()
    }

    private fun showProgress() = performUiAction { it.showProgress() }

    private fun hideProgress() = performUiAction { it.hideProgress() }

    private fun hidePasswordValidateIcon() = performUiAction { view ->
        view.hideImagePasswordValidation()
    }

    private fun changeImagePasswordValidState(isValid: Boolean) = performUiAction { view ->
        if (isValid) {
            view.showImagePasswordValid()
        } else {
            view.hideImagePasswordValidation()
        }
    }

    private fun navigateToHomeScreen() {
        uiTransition { router ->
            // The welcome screen is shown until it has been marked as viewed
            if (PreferenceManager.getDefaultSharedPreferences(activity)
                    .getString("welcome_message_viewed", "").contains("WelcomeMessageViewed")) {
                router.navigateToHomeScreen()
            } else {
                uiTransition { it.navigateToWelcomeScreen() }
            }
        }
    }

    private fun navigateToPersonalizationScreen(userPersonalData: AuthUser? = null) =
        uiTransition {
            it.navigateToPersonalizationScreen(userPersonalData)
        }

    // Remembers that the user signed in with e-mail and password
    private fun loggedInFromEmail() {
        // apply() writes the change in the background and does not wait for it to finish.
        val sharedpreferences = activity.getSharedPreferences("LogoutUser", Context.MODE_PRIVATE)
        val editor = sharedpreferences.edit()
        editor.putBoolean("isEmailLogin", true)
        editor.apply()
    }
}
