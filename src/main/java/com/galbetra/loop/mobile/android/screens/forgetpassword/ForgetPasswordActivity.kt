/*
 * Runs the forgot-password screen: it prefills the email from the launching intent, asks the
 * presenter to re-evaluate the submit button on every edit, and sends the trimmed email only while
 * the presenter's last answer marked the button blue. The presenter answers through
 * showCorrectButton, which stores isBlue and swaps the button drawable, so isBlue is the only
 * state shared between typing and submitting. Messages appear as dialogs that also clear the
 * progress bar. onCreate must set up the toolbar and keyboard mode before setView attaches the
 * listeners.
 */
package com.galbetra.loop.mobile.android.screens.forgetpassword

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.WindowManager

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.base.DispatchActivity
import com.galbetra.loop.mobile.android.base.mvp.MvpActivity
import com.galbetra.loop.mobile.android.customViews.CustomTextView
import com.galbetra.loop.mobile.android.extensions.hide
import com.galbetra.loop.mobile.android.extensions.remove
import com.galbetra.loop.mobile.android.extensions.show
import com.galbetra.loop.mobile.android.extensions.trimmedText
import com.galbetra.loop.mobile.android.screens.auth.CredentialsValidator
import com.galbetra.loop.mobile.android.utils.ICallBack
import com.vlk.multimager.utils.Utils
import kotlinx.android.synthetic.main.activity_forget_password.*

class ForgetPasswordActivity : MvpActivity<ForgetPasswordContracts.View,
    ForgetPasswordContracts.Router, ForgetPasswordPresenter>(),
    ForgetPasswordContracts.View {

    override val layoutRes = R.layout.activity_forget_password
    val credentialsValidator = CredentialsValidator()
    // Holds the email passed in by the sign-in screen, or an empty string when that extra is
    // missing.
    var emailFromSignIn: String = ""
    // Only showCorrectButton changes this flag; it stays false until the presenter first answers,
    // so the submit button is inert until then.
    var isBlue = false


    private fun setView() {
        try {
            // The elvis fallback keeps the field non-null; if reading the extra or calling the
            // presenter throws, the error is printed and the listeners below are still attached.
            emailFromSignIn = intent.getStringExtra("com.galbetra.loop.mobile.android.email") ?: ""
            emailFromSignIn?.let {
                email_EditText.text = it.toEditable()
                // The TextWatcher is added only after this point, so setting the text does not
                // trigger it; this explicit call sets the button state for the prefilled email.
                presenter.showCorrectButton(it)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        iv_back.setOnClickListener {
            onBackPressed()
        }
        email_EditText.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // This runs on every keystroke and passes the untrimmed field text, while submit
                // sends the trimmed text.
                presenter.showCorrectButton(email_EditText.text.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
        tv_submit.setOnClickListener {
            // Taps while the button is not blue are ignored without any message.
            if (isBlue) {
                presenter.onForgotPasswordClicked(email_EditText.trimmedText())
            }
        }
    }

    // The presenter gets its own new CredentialsValidator, separate from the credentialsValidator
    // field.
    override fun createPresenter() = ForgetPasswordPresenter(ForgetPasswordInteractor(),
        CredentialsValidator(), ForgetPasswordRouter(this))


    override fun showInvalidEmailDialog() {
        showDialogMessage(getString(R.string.invalid_email_error_message))
        inProgress.hide()
    }

    override fun showEmailRecoveryLinkSentMessage() {
        // The callback's onClick is empty, so closing the alert only dismisses it and the screen
        // stays open.
        showAlert(this, object : ICallBack {
            override fun onClick() {
            }
        })
    }

    override fun showDialogMessage(message: String) {
        AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton(R.string.ok, null)
            .create()
            .show()
        // Hiding progress here means every message dialog also ends the loading state; the null
        // listener on OK just dismisses the dialog.
        hideProgress()
    }

    override fun showProgress() {
        progress_bar.show()
    }

    override fun hideProgress() {
        progress_bar.remove()
    }

    // background is a drawable resource id, and blue decides whether submit taps are forwarded.
    override fun showCorrectButton(background: Int, blue: Boolean) {
        isBlue = blue
        tv_submit.background = ContextCompat.getDrawable(this, background)
    }

    fun getDeviceMetrics(context: Context): DisplayMetrics {
        val metrics = DisplayMetrics()
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getMetrics(metrics)
        return metrics
    }

    // The dialog is shown first and then resized to 72% width and 25% height of the display; on a
    // 1080x1920 screen that gives 777x480 px. The transparent window background lets the inflated
    // layout draw its own shape. Because it is not cancelable, only tv_ok closes it, and any
    // dismissal invokes the callback.
    fun showAlert(activity: DispatchActivity, callback: ICallBack) {
        val alertView = LayoutInflater.from(activity).inflate(R.layout.inflater_alert_dialog_forget_password, null)
        val alertDialogBuilder = AlertDialog.Builder(activity).setView(alertView)

        val dialog = alertDialogBuilder.show()
        // Size the dialog relative to the screen
        dialog?.window?.attributes?.width = (getDeviceMetrics(this).widthPixels * 0.72).toInt()
        dialog?.window?.attributes?.height =(getDeviceMetrics(this).heightPixels * 0.25).toInt()
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        alertView.findViewById<CustomTextView>(R.id.tv_ok).setOnClickListener {
            dialog.dismiss()
        }
        dialog.setOnDismissListener {
            callback.onClick()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utils.initToolBar(
            this,
            this.findViewById<Toolbar>(R.id.toolbar),
            true
        )
        // The keyboard opens on entry and the layout resizes around it, so the email field and
        // submit button stay reachable.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        // setView runs last so the toolbar and window mode are already configured when the
        // listeners are attached.
        setView()
    }

    fun String.toEditable(): Editable = Editable.Factory.getInstance().newEditable(this)
}
