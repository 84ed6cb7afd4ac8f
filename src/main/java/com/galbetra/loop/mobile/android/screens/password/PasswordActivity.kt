/*
 * Hosts the password screen and passes user input to a PasswordPresenter, which drives the screen
 * back through the PasswordContracts.View methods here. The email and screen mode come from the
 * launching intent and are handed to the presenter together with a router, an interactor and this
 * activity. Taps on submit, the keyboard Done action, text edits and the forgot-password link each
 * become presenter calls. The view methods switch the button label, show the validation icon,
 * toggle the progress indicator and enabled state, and show dialogs and red error snackbars. A
 * missing email extra makes createPresenter and the forgot-password click throw.
 */
package com.galbetra.loop.mobile.android.screens.password

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.base.mvp.MvpActivity
import com.galbetra.loop.mobile.android.extensions.disable
import com.galbetra.loop.mobile.android.extensions.enable
import com.galbetra.loop.mobile.android.extensions.hide
import com.galbetra.loop.mobile.android.extensions.show
import com.galbetra.loop.mobile.android.extensions.text
import com.galbetra.loop.mobile.android.extensions.setOnTextChangedListener
import com.galbetra.loop.mobile.android.notifications.PushTokenHandler
import com.galbetra.loop.mobile.android.repository.api.AuthApiService
import com.galbetra.loop.mobile.android.repository.api.NotificationsApiService
import com.galbetra.loop.mobile.android.repository.api.RetrofitApiInteractor
import com.nispok.snackbar.Snackbar
import kotlinx.android.synthetic.main.activity_password.*

import retrofit2.CustomServiceCreator

class PasswordActivity : MvpActivity<PasswordContracts.View, PasswordContracts.Router, PasswordPresenter>(), PasswordContracts.View {

    override val layoutRes = R.layout.activity_password

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        prepareViews()
    }

    /**
     * Returns null when the intent has no email extra, and every caller asserts non-null with !!.
     */
    private fun getEmailExtra() = intent.getStringExtra(BUNDLE_KEY_EMAIL)

    override fun createPresenter(): PasswordPresenter {
        // Without a mode extra the default is SCREEN_MODE_LOGIN, which is true, so such a launch
        // is treated as a login.
        val mode = intent.getBooleanExtra(BUNDLE_KEY_SCREEN_MODE, SCREEN_MODE_LOGIN)
        val email = getEmailExtra()!!

        // Each API service is built from its own new RetrofitApiInteractor. The interactor gets
        // the auth service, and the push token handler gets the notifications service.
        return PasswordPresenter(PasswordRouter(this),
                PasswordContracts.Interactor.create(CustomServiceCreator().create(RetrofitApiInteractor().retrofit, AuthApiService::class.java),
                pushTokenHandler = PushTokenHandler(this, CustomServiceCreator().create(RetrofitApiInteractor().retrofit, NotificationsApiService::class.java))),
                email,
                mode,
                this)
    }

    private fun prepareViews() {
        // Forces the soft keyboard open while the views are being set up.
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY)

        submitButton.setOnClickListener {
            // currentFocus is null when no view has focus. The keyboard is hidden only when a
            // focused view exists, because its window token is needed for the call.
            if (currentFocus != null) {
                val  inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.hideSoftInputFromWindow(
                        currentFocus!!.windowToken,
                        0)
            }

            submitForm()
        }

        forgotLoginDetailsText.setOnClickListener {
            // Reads the email from the intent again on every click.
            presenter.onForgotPasswordClicked(getEmailExtra()!!)
        }


        // Each edit passes the whole current password text, not just the change.
        passwordEditText.setOnTextChangedListener {
            presenter.onPasswordTextChanged(passwordEditText.text())
        }

        passwordEditText.setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                submitForm()
                return@OnEditorActionListener true
            }
            false
        })
    }

    /**
     * Used by both the button and the Done action, but only the button path hides the keyboard
     * before submitting.
     */
    private fun submitForm() {
        presenter.onSubmitPasswordButtonClicked(passwordEditText.text())
    }

    override fun showButtonLogin() = submitButton.setText(R.string.log_in)

    override fun showButtonCreateAccount() = submitButton.setText(R.string.create_account)

    override fun showImagePasswordInvalid() {
        validPasswordImage.setImageResource(R.drawable.icon_input_invalid)
        validPasswordImage.show()
    }

    override fun showImagePasswordValid() {
        validPasswordImage.setImageResource(R.drawable.icon_input_valid)
            validPasswordImage.show()
    }

    override fun showForgotPasswordText() = forgotLoginDetailsText.show()

    override fun showEnterPasswordText() = enterPasswordBelowText.show()

    override fun hideImagePasswordValidation() = validPasswordImage.hide()

    override fun disableButton() = submitButton.disable()

    override fun enableButton() = submitButton.enable()

    override fun showDialogMessage(message: String) {
        AlertDialog.Builder(this).setMessage(message).setPositiveButton(R.string.ok, null).create().show()
    }

    override fun showEmailRecoveryLinkSentMessage() {
        showDialogMessage(getString(R.string.reset_password_email_sent))
    }

    override fun showError(errorMessage: String?) {
        // The snackbar is shown only when the content view can be found. A null message falls back
        // to the generic unknown-error string.
        if (window.decorView.findViewById<View>(android.R.id.content) != null) {
            val errorMessageToShow = errorMessage ?: getString(R.string.unknown_error_occurred)

            Snackbar.with(this).text(errorMessageToShow).textColor(Color.RED).show(this)
        }

    }

    override fun showProgress() {
        inProgressPassword.show()
    }

    override fun hideProgress() {
        inProgressPassword.hide()
    }
}
