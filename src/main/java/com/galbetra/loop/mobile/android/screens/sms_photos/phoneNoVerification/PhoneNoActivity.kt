/*
 * Collects a US phone number and hands it, with SMS settings, to the presenter. The number comes
 * either from the Google hint picker or, once the picker is dismissed, from typing. While the
 * field has no key listener, tapping it opens the picker. A cancelled picker restores the saved
 * listener so the user can type instead. The text watcher and the hint result both set
 * unFormattedPhoneNo and switch the continue button on or off. Continue fetches remote config
 * values and then calls presenter.onContinueButtonClicked with the number, the config strings, the
 * app signature and the update flag.
 */
package com.galbetra.loop.mobile.android.screens.sms_photos.phoneNoVerification

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.KeyListener
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.base.mvp.MvpActivity
import com.galbetra.loop.mobile.android.extensions.remove
import com.galbetra.loop.mobile.android.extensions.show
import com.galbetra.loop.mobile.android.repository.api.RetrofitApiInteractor
import com.galbetra.loop.mobile.android.repository.api.TwilloApiService
import com.galbetra.loop.mobile.android.utils.AppSignatureUtils
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.Credentials
import com.google.android.gms.auth.api.credentials.HintRequest
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

import kotlinx.android.synthetic.main.activity_phone_no.*

import retrofit2.CustomServiceCreator

class PhoneNoActivity : MvpActivity<PhoneNoContract.View, PhoneNoContract.Router, PhoneNoPresenter>(), PhoneNoContract.View {

    override val layoutRes: Int = R.layout.activity_phone_no
    /**
     * Number passed to the presenter. It comes from the phone_no extra, from the watcher as "+1"
     * plus the unmasked text, or from the hint's id exactly as returned.
     */
    private var unFormattedPhoneNo: String? = null
    private var isFromUpdatePhoneNo: Boolean = false
    /**
     * Elapsed-realtime of the last accepted tap, which doOnClick reads to drop repeats.
     */
    private var mLastClickTime: Long = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupView()
    }
    /**
     * Request code that tags the hint picker's result so onActivityResult can recognise it.
     */
    private val RESOLVE_HINT = 990

    fun setupView() {
        back_button_layout.setOnClickListener {
            onBackPressed()
        }
        // Taps do nothing until a number is known. The config fetch is asynchronous, so progress
        // is shown before it starts.
        continue_tv.setOnClickListener {
            if (!TextUtils.isEmpty(unFormattedPhoneNo)) {
                showProgress()
                getTwilloCredsFromfirebaseconfig()
            }
        }
        isFromUpdatePhoneNo = intent.getBooleanExtra("is_from_update_phone_no", false)
        unFormattedPhoneNo = intent.getStringExtra("phone_no")
        // The watcher is only attached further down, so this setText does not fire it and the
        // button has to be enabled here.
        if (!TextUtils.isEmpty(unFormattedPhoneNo)) {
            edt_phone_no.setText(unFormattedPhoneNo ?: "")
            enableButton()
        }
        // While the listener is parked in the tag and the field has none, taps open the hint
        // picker instead of typing. onActivityResult puts the listener back if the picker is
        // dismissed.
        edt_phone_no.tag = edt_phone_no.keyListener // saving keylistener from XML
        edt_phone_no.keyListener = null // disabling keyboard
        // Returning false lets the touch go on to normal handling, so one tap can also reach the
        // click listener. The one-second gate in doOnClick reduces that pair to a single call.
        edt_phone_no.setOnTouchListener { _, _ ->
            doOnClick();false
        }
        edt_phone_no.setOnClickListener {
            doOnClick()
        }

        edt_phone_no.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
            }

            override fun beforeTextChanged(
                p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {
            }

            // p3 is the number of characters inserted by this change. The number counts as
            // complete only when a single change writes all 17 masked characters; every other edit
            // disables the button.
            override fun onTextChanged(
                p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {

                // 17 is the length of a fully masked US number
                if (p3 == 17) {
                    unFormattedPhoneNo = "+1${edt_phone_no.unMaskedText}"
                    enableButton()
                    closeKeyboard(edt_phone_no)
                } else {
                    enableButton(false)
                }

                // Moves the cursor to offset p3, which is the end of the text when the change
                // rewrote it from the start.
                edt_phone_no.setSelection(p3)
            }

        })
        // Only the Done action is consumed, after hiding the keyboard. Any other action returns
        // false so the framework handles it.
        edt_phone_no.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                try {
                    closeKeyboard(edt_phone_no)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
    }

    /**
     * Taps within 1000 ms of the last accepted one are dropped without updating the time. For
     * example, with a tap accepted at 5000 ms, taps at 5600 and 5900 are ignored and one at 6100
     * is accepted. An accepted tap opens the hint picker while typing is off, and only focuses the
     * field once the key listener is back.
     */
    private fun doOnClick() {
        // mis-clicking prevention, using threshold of 1000 ms
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return
        }
        mLastClickTime = SystemClock.elapsedRealtime()
        if (edt_phone_no.keyListener == null) {
            requestHint()
        } else {
            edt_phone_no.requestFocus()
        }
    }
    /**
     * Enables or disables continue and swaps its background to match; with no argument it enables.
     */
    fun enableButton(boolean: Boolean = true) {
        if (boolean) {
            continue_tv.isEnabled = true
            continue_tv.setBackgroundResource(R.drawable.bg_button_blue_rounded)
        } else {
            continue_tv.isEnabled = false
            continue_tv.setBackgroundResource(R.drawable.bg_button_disabled_rounded)
        }
    }

    /**
     * A minimum fetch interval of 3600 seconds means a fetch within the hour reuses cached values,
     * and the XML defaults cover any key never fetched. onComplete runs on success and on failure
     * alike, so the presenter gets either the activated values or the defaults. Because the
     * listener is registered against this activity, it is dropped if the activity stops before the
     * fetch completes.
     */
    private fun getTwilloCredsFromfirebaseconfig() {
        val mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(3600)
            .build()
        mFirebaseRemoteConfig.setConfigSettings(configSettings)
        mFirebaseRemoteConfig.setDefaults(R.xml.remote_config)
        mFirebaseRemoteConfig.fetchAndActivate()
            .addOnCompleteListener(this, object : OnCompleteListener<Boolean> {
                override fun onComplete(task: Task<Boolean>) {
                    val smsVerifyId = mFirebaseRemoteConfig.getString("SMS_VERIFY_SID")
                    val smsToken = mFirebaseRemoteConfig.getString("SMS_AUTH_TOKEN")
                    val smsSid = mFirebaseRemoteConfig.getString("SMS_SID")
                    // Takes the first signature from AppSignatureUtils, or an empty string when it
                    // returns none.
                    val appSignature =
                        when (AppSignatureUtils(this@PhoneNoActivity).appSignatures.isEmpty()) {
                            false -> AppSignatureUtils(this@PhoneNoActivity).appSignatures[0]
                            true -> ""
                        }
                    presenter.onContinueButtonClicked(
                        unFormattedPhoneNo!!,
                        smsVerifyId,
                        smsToken,
                        smsSid,
                        appSignature,
                        isFromUpdatePhoneNo
                    )
                }
            })
    }

    /**
     * Opens the Google hint picker for phone-number identifiers. The user's choice comes back to
     * onActivityResult under RESOLVE_HINT.
     */
    private fun requestHint() {
        val hintRequest = HintRequest.Builder()
            .setPhoneNumberIdentifierSupported(true)
            .build()
        val intent: PendingIntent =
            Credentials.getClient(this).getHintPickerIntent(hintRequest)
        startIntentSenderForResult(
            intent.intentSender,
            RESOLVE_HINT,
            null,
            0,
            0,
            0
        )
    }


    /**
     * A picked hint is accepted only when its id starts with "+1". An id of "+1" followed by ten
     * digits is kept, while one starting "+44" shows the US-only error. A cancelled picker
     * switches the field to manual typing by restoring the saved key listener, focusing the field
     * and opening the keyboard.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RESOLVE_HINT) {
            if (resultCode == Activity.RESULT_OK) {
                val cred: Credential? = data?.getParcelableExtra(Credential.EXTRA_KEY)
                val firstChar = cred?.id?.substring(0, 2)
                if (firstChar == "+1") {
                    // A Phone Number was selected, and you can use it to pre-fill a form

                    // without requiring the user to type it in.
                    unFormattedPhoneNo = cred?.id
                    // setText fires the text watcher, which may disable the button, so
                    // enableButton has to run after it.
                    edt_phone_no.setText(unFormattedPhoneNo)
                    enableButton()
                } else {
                    showErrorDialog(getString(R.string.sorry_only_us_no_support))
                }
            } else {
                edt_phone_no.keyListener =
                    edt_phone_no.tag as KeyListener
                edt_phone_no.requestFocus()
                openKeyboard(edt_phone_no)
                // Clearing the text fires the watcher with nothing inserted, which disables the
                // button until a full number is typed.
                edt_phone_no.setText("")
            }
        }
    }


    /**
     * HIDE_IMPLICIT_ONLY hides the keyboard only if it was not shown explicitly.
     */
    fun closeKeyboard(v: TextView) {
        (v.context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
            v.windowToken,
            InputMethodManager.HIDE_IMPLICIT_ONLY
        )
    }

    /**
     * The request is implicit, so closeKeyboard's HIDE_IMPLICIT_ONLY can hide this keyboard again.
     */
    fun openKeyboard(v: TextView) {
        (getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(
            v,
            InputMethodManager.SHOW_IMPLICIT
        )
    }

    /**
     * A null or empty message falls back to the generic string. The OK listener is set again on
     * every call and only hides the overlay.
     */
    override fun showErrorDialog(s: String?) {
        if (TextUtils.isEmpty(s)) {
            tv_message.text = getString(R.string.something_went_wrong)
        } else {
            tv_message.text = s
        }
        layout_error_dialog.show()
        ll_ok.setOnClickListener {
            layout_error_dialog.remove()
        }
    }

    override fun showProgress() {
        progress_bar_layout.show()
    }

    override fun hideProgress() {
        progress_bar_layout.remove()
    }

    /**
     * Builds the presenter with a router bound to this activity and an interactor over a
     * TwilloApiService created from RetrofitApiInteractor's retrofit.
     */
    override fun createPresenter(): PhoneNoPresenter {
        return PhoneNoPresenter(
            PhoneNoRouter(this),
            PhoneNoInteractor(
                CustomServiceCreator().create(RetrofitApiInteractor().retrofit, TwilloApiService::class.java)
            )
        )

    }
}
