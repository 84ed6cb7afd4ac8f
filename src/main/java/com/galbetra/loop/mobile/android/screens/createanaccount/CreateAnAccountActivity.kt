/*
 * Hosts the account sign-up screen as the View half of an MVP screen, and builds its presenter in
 * createPresenter with auth, notification, social-credential, validation and routing dependencies.
 * Every edit to the email, password or retype field sends all three current values to the
 * presenter. The presenter answers through showCorrectButton with a background drawable and a flag
 * that is stored in isBlue, and the register button forwards to presenter.register only while that
 * flag is true. Google and Facebook sign-up first reveal a confirmation panel that is part of this
 * layout, while Apple goes straight to the presenter. The presenter reports back through the View
 * methods: progress bar, snackbar errors, alert dialogs and error panels.
 */
package com.galbetra.loop.mobile.android.screens.createanaccount

import android.app.AlertDialog
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.WindowManager

import androidx.core.content.ContextCompat

import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.base.mvp.MvpActivity
import com.galbetra.loop.mobile.android.extensions.getSimpleClassName
import com.galbetra.loop.mobile.android.extensions.hide
import com.galbetra.loop.mobile.android.extensions.remove
import com.galbetra.loop.mobile.android.extensions.show
import com.galbetra.loop.mobile.android.notifications.PushTokenHandler
import com.galbetra.loop.mobile.android.repository.api.AuthApiService
import com.galbetra.loop.mobile.android.repository.api.NotificationsApiService
import com.galbetra.loop.mobile.android.repository.api.RetrofitApiInteractor
import com.galbetra.loop.mobile.android.screens.auth.CredentialsValidator
import com.galbetra.loop.mobile.android.screens.auth.FacebookAuthCredentialProvider
import com.galbetra.loop.mobile.android.screens.auth.GoogleAuthCredentialProvider
import com.nispok.snackbar.Snackbar
import com.vlk.multimager.utils.Utils

import kotlinx.android.synthetic.main.layout_create_an_account.*
import kotlinx.android.synthetic.main.layout_create_an_account.view.*

import retrofit2.CustomServiceCreator

class CreateAnAccountActivity :
        MvpActivity<CreateAnAccountContracts.View, CreateAnAccountContracts.Router, CreateAnAccountPresenter>(),
        CreateAnAccountContracts.View {
    override val layoutRes = R.layout.layout_create_an_account

    private val TAG: String = getSimpleClassName()
    /**
     * Holds the last flag passed to showCorrectButton. It stays false until the presenter first
     * calls showCorrectButton with true, and until then taps on tv_register are ignored.
     */
    var isBlue: Boolean = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utils.initToolBar(this, toolbar, true)
        // Resize lets the form shrink to stay above the keyboard, and the visible state asks for
        // the keyboard to be shown when the screen opens.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)

        setView()
    }

    private fun setView() {
        iv_back.setOnClickListener {
            onBackPressed()
        }

        // Cancel only removes the panel. Continue removes the panel before it calls the presenter,
        // so the panel is already gone while the provider's sign-in runs.
        dialog_social_login_confirmation_google.tv_title.text = getString(R.string.dialog_social_login_title_google)
        dialog_social_login_confirmation_google.tv_dialog_cancel.setOnClickListener {
            dialog_social_login_confirmation_google.remove()
        }
        dialog_social_login_confirmation_google.tv_dialog_continue.setOnClickListener {
            dialog_social_login_confirmation_google.remove()
            presenter.onGoogleSignInButtonClicked()
        }

        // The Facebook panel's title and buttons are reached through its cl_card child, while the
        // Google panel's are reached directly.
        dialog_social_login_confirmation_facebook.cl_card.tv_title.text = getString(R.string.dialog_social_login_title_fb)
        dialog_social_login_confirmation_facebook.cl_card.tv_dialog_cancel.setOnClickListener {
            dialog_social_login_confirmation_facebook.remove()
        }
        dialog_social_login_confirmation_facebook.cl_card.tv_dialog_continue.setOnClickListener {
            dialog_social_login_confirmation_facebook.remove()
            presenter.onFacebookSignInButtonClicked()
        }

        // Each of the three watchers sends all three current values, not just the edited one, so
        // the presenter checks the whole form again after any change to any field.
        email_EditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                presenter.showCorrectButton(email_EditText.text.toString(), password_EditText.text.toString(), retype_password_EditText.text.toString())
            }
        })

        password_EditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                presenter.showCorrectButton(email_EditText.text.toString(), password_EditText.text.toString(), retype_password_EditText.text.toString())
            }
        })

        retype_password_EditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                presenter.showCorrectButton(email_EditText.text.toString(), password_EditText.text.toString(), retype_password_EditText.text.toString())
            }
        })

        dialog_signup_error.ll_ok.setOnClickListener {
            dialog_signup_error.remove()
        }

        // While isBlue is false, a tap does nothing and gives no feedback.
        tv_register.setOnClickListener {
            if (isBlue)
                presenter.register(email_EditText.text.toString(), password_EditText.text.toString(), retype_password_EditText.text.toString())
        }

        tv_sign_in_with.setOnClickListener {
            presenter.gotoForgotPassword()
        }

        tv_login.setOnClickListener {
            presenter.gotoLogin()
        }

        rl_google.setOnClickListener {
            showGoogleSignupConfirmationDialog()
        }

        rl_fb.setOnClickListener {
            showFacebookSignupConfirmationDialog()
        }

        // Apple has no confirmation panel, so the presenter is called at once.
        rl_apple.setOnClickListener {
            presenter.onAppleSignInButtonClicked()
        }
    }

    /**
     * Builds a new set of dependencies on each call. The auth and notification services each come
     * from their own RetrofitApiInteractor instance. The PushTokenHandler, both social credential
     * providers, the router and the presenter all receive this activity.
     */
    override fun createPresenter(): CreateAnAccountPresenter {

        val authService = CustomServiceCreator().create(RetrofitApiInteractor().retrofit, AuthApiService::class.java)
        val notificationsApiService = CustomServiceCreator().create(RetrofitApiInteractor().retrofit, NotificationsApiService::class.java)
        val pushTokenHandler = PushTokenHandler(this, notificationsApiService)
        val googleAuthCredentialProvider = GoogleAuthCredentialProvider(this)
        val facebookAuthCredentialProvider = FacebookAuthCredentialProvider(this)
        val interactor =
                CreateAnAccountInteractor(authService, pushTokenHandler, googleAuthCredentialProvider, facebookAuthCredentialProvider)
        val signInFormValidator = CredentialsValidator()
        val router = CreateAnAccountRouter(this)
        return CreateAnAccountPresenter(this, interactor, signInFormValidator, router)
    }

    override fun showProgress() {
        progress_bar.show()
    }

    override fun hideProgress() {
        progress_bar.remove()
    }

    fun showGoogleSignupConfirmationDialog() {
        dialog_social_login_confirmation_google.show()
    }

    fun showFacebookSignupConfirmationDialog() {
        dialog_social_login_confirmation_facebook.show()
    }

    override fun showError(message: String) {
        showErrorSnackBar(message)
    }

    /**
     * The OK button has no listener, so it only dismisses the dialog. Progress is hidden
     * afterwards, so showing a message also ends any loading state.
     */
    override fun showDialogMessage(message: String) {
        AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .create()
                .show()
        hideProgress()
    }

    /**
     * The typeface is loaded again from assets on every call. Context.getColor exists only from
     * API 23 (M), so older devices use the deprecated Resources.getColor.
     */
    private fun showErrorSnackBar(message: String) {
        val snackbar = Snackbar.with(this)
        snackbar.text(message)
        snackbar.type(com.nispok.snackbar.enums.SnackbarType.MULTI_LINE)
        snackbar.textTypeface(Typeface.createFromAsset(assets, "font/ProximaNova-Regular.otf"))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            snackbar.textColor(getColor(R.color.white))
            snackbar.color(getColor(R.color.color_FC5647))
        } else {
            snackbar.textColor(resources.getColor(R.color.white))
            snackbar.color(resources.getColor(R.color.color_FC5647))
        }
        snackbar.show(this)
    }

    /**
     * The presenter decides both the register button's background, given as a drawable resource
     * id, and whether register taps are acted on.
     */
    override fun showCorrectButton(drawable: Int, isBlue: Boolean) {
        this.isBlue = isBlue
        tv_register.background = ContextCompat.getDrawable(this, drawable)
    }

    override fun showErrorDialog() {
        dialog_signup_error.show()
    }

    /**
     * setOnClickListener replaces any earlier listener, so attaching it again each time the panel
     * is shown does not stack handlers. OK hides this panel, while the other panels are removed.
     */
    override fun showSigInCancelDialog() {
        dialog_signin_cancel_error.show()
        tv_sigin_cancel_dialog_ok.setOnClickListener {
            dialog_signin_cancel_error.hide()
        }
    }
}
