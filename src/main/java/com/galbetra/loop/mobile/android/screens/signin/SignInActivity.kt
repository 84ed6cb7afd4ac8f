/*
 * Runs the sign-in screen as the View of an MVP trio: text edits and button taps go to
 * SignInPresenter, which answers through the View methods to toggle progress, errors, dialogs and
 * the sign-in button. createPresenter builds that presenter from a SignInInteractor (Retrofit
 * services, a push-token handler, Google and Facebook credential providers, channel and frame
 * providers), a CredentialsValidator and a SignInRouter. Every edit to either field asks the
 * presenter for a button state, whose reply sets isBlue, and a sign-in tap reaches checkAndLogin
 * only while isBlue is true. The email field starts with the value saved in the LogoutUser
 * preferences.
 */
package com.galbetra.loop.mobile.android.screens.signin

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.WindowManager

import com.galbetra.loop.mobile.android.LoopMobileApp
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.base.mvp.MvpActivity
import com.galbetra.loop.mobile.android.extensions.hide
import com.galbetra.loop.mobile.android.extensions.remove
import com.galbetra.loop.mobile.android.extensions.show
import com.galbetra.loop.mobile.android.notifications.PushTokenHandler
import com.galbetra.loop.mobile.android.repository.api.AuthApiService
import com.galbetra.loop.mobile.android.repository.api.NotificationsApiService
import com.galbetra.loop.mobile.android.repository.api.RetrofitApiInteractor
import com.galbetra.loop.mobile.android.repository.api.SmsPhotoService
import com.galbetra.loop.mobile.android.screens.auth.CredentialsValidator
import com.galbetra.loop.mobile.android.screens.auth.FacebookAuthCredentialProvider
import com.galbetra.loop.mobile.android.screens.auth.GoogleAuthCredentialProvider
import com.nispok.snackbar.Snackbar
import kotlinx.android.synthetic.main.activity_sign_in.*
import retrofit2.CustomServiceCreator

class SignInActivity :  MvpActivity<SignInContracts.View, SignInContracts.Router, SignInPresenter>(), SignInContracts.View {
    /**
     * Set only by showCorrectButton; while it is false, taps on the sign-in button do nothing.
     */
    var isBlue:Boolean=false

    override val layoutRes: Int = R.layout.activity_sign_in

    /**
     * Finishes the activity directly instead of using the default back handling; the back arrow in
     * the layout also ends up here.
     */
    override fun onBackPressed() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ADJUST_RESIZE shrinks the layout when the keyboard opens, and STATE_VISIBLE asks for the
        // keyboard to show on entry.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        setView()
    }

    private fun setView() {
        iv_back_sign_in.setOnClickListener { onBackPressed() }

        email_EditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            // Sends both fields, not just the edited one, so the presenter judges the pair again
            // after each keystroke.
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                presenter.showCorrectButton(email_EditText.text.toString(),password_EditText.text.toString())
            }

            override fun afterTextChanged(editable: Editable) {

            }
        })
        password_EditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                presenter.showCorrectButton(email_EditText.text.toString(),password_EditText.text.toString())
            }

            override fun afterTextChanged(editable: Editable) {}
        })
        tv_sign_in.setOnClickListener {
            // isBlue holds the result of the presenter's last showCorrectButton call, so a login
            // request is made only after the presenter has marked the input as acceptable.
            if (isBlue){
                presenter.checkAndLogin(email_EditText.text.toString(), password_EditText.text.toString())}

        }

        tv_forgot_password.setOnClickListener {
            presenter.onForgetPassword(email_EditText.text.toString() ?: "")
        }

        rl_google.setOnClickListener {
            presenter.onGoogleSignInButtonClicked()
        }

        rl_fb.setOnClickListener {
            presenter.onFacebookSignInButtonClicked()
        }

        rl_apple.setOnClickListener {
            presenter.onAppleSignInButtonClicked()
        }

        // Prefill the email of the last logged-out user
        val savedEmail  = this.getSharedPreferences("LogoutUser", MODE_PRIVATE).getString("email","")
        email_EditText.setText(savedEmail ?: "")
    }

    override fun showProgress() {
        progress_bar.show() }

    override fun hideProgress() {
        progress_bar.remove() }

    @SuppressLint("InlinedApi")
    override fun showError(message: String) {
        showErrorSnackBar(message)
    }

    @SuppressLint("InlinedApi")
    private fun showErrorSnackBar(message: String) {
        val snackbar = Snackbar.with(this)
        snackbar.text(message)
        snackbar.type(com.nispok.snackbar.enums.SnackbarType.MULTI_LINE)
        snackbar.textTypeface(Typeface.createFromAsset(assets, "font/ProximaNova-Regular.otf"))
        // Context.getColor(int) exists from API 23 on; older devices use the deprecated
        // Resources.getColor instead.
        if (Build.VERSION.SDK_INT >= 23) {
            snackbar.textColor(getColor(R.color.white))
            snackbar.color(getColor(R.color.color_FC5647))
        } else {
            snackbar.textColor(resources.getColor(R.color.white))
            snackbar.color(resources.getColor(R.color.color_FC5647))
        }
        snackbar.show(this)
    }

    override fun showDialogMessage(message: String) {
        AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton(R.string.ok, null)
            .create()
            .show()
        // Also hides the progress bar, so showing a message ends any visible loading state.
        hideProgress()
    }

    override fun showCorrectButton(drawable:Int,isBlue: Boolean){
        this.isBlue=isBlue
        // ContextCompat.getDrawable handles the API-level differences in loading the drawable
        // resource.
        tv_sign_in.background= androidx.core.content.ContextCompat.getDrawable(this, drawable)
    }

    override fun showSigInCancelDialog() {
        dialog_signin_cancel_error.show()
        // The OK listener is attached again on every call, and it only hides the dialog view.
        tv_sigin_cancel_dialog_ok.setOnClickListener { dialog_signin_cancel_error.hide()  }
    }

    override fun createPresenter(): SignInPresenter {
        // Each Retrofit service comes from its own RetrofitApiInteractor instance. The arguments
        // are positional, so their order must match the SignInInteractor constructor.
        val interactor = SignInInteractor(
            CustomServiceCreator().create(RetrofitApiInteractor().retrofit, AuthApiService::class.java),
            PushTokenHandler(this, CustomServiceCreator().create(RetrofitApiInteractor().retrofit, NotificationsApiService::class.java)),
            GoogleAuthCredentialProvider(this),
            FacebookAuthCredentialProvider(this),
            LoopMobileApp.repositoryManager.createChannelDataProvider(), LoopMobileApp.repositoryManager.createFramesDataProvider(), CustomServiceCreator().create(RetrofitApiInteractor().retrofit, SmsPhotoService::class.java)

        )

        val validator = CredentialsValidator()
        val router: SignInRouter = SignInRouter(this)
        return SignInPresenter(
            this@SignInActivity,
            interactor,
            validator,
            router
        )
    }
}
