/*
 * Runs the code-entry step of phone verification. It shows the number passed in the intent and
 * listens for the incoming SMS through SmsRetriever and a broadcast receiver. It verifies the code
 * as soon as six characters are in the field. Both verify and resend first read credentials from
 * Firebase Remote Config and then hand them to the presenter. The presenter answers through the
 * View methods to show progress, errors, a resent toast or the verified animation.
 */
package com.galbetra.loop.mobile.android.screens.sms_photos.phoneNoVerification

import android.animation.Animator
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Toast
import androidx.core.view.isVisible

import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.analytics.Analytics
import com.galbetra.loop.mobile.android.analytics.events.SmsPhoto
import com.galbetra.loop.mobile.android.base.mvp.MvpActivity
import com.galbetra.loop.mobile.android.extensions.remove
import com.galbetra.loop.mobile.android.extensions.show
import com.galbetra.loop.mobile.android.repository.api.RetrofitApiInteractor
import com.galbetra.loop.mobile.android.repository.api.TwilloApiService
import com.galbetra.loop.mobile.android.screens.sms_photos.phoneNoVerification.broadcastreceiver.SmsBroadcastReceiver
import com.galbetra.loop.mobile.android.utils.AppSignatureUtils
import com.galbetra.loop.mobile.android.utils.AppUtils
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import kotlinx.android.synthetic.main.activity_verify_otp.*
import retrofit2.CustomServiceCreator

class VerifyOtpActivity : MvpActivity<VerifyOtpContract.View, VerifyOtpContract.Router, VerifyOtpPresenter>(), VerifyOtpContract.View,
    SmsBroadcastReceiver.OTPReceiveListener {

    override val layoutRes: Int = R.layout.activity_verify_otp

    private var phoneNo: String = ""

    /**
     * True when the screen was opened to update an existing number; analytics events are sent only
     * while this is false.
     */
    private var isFromUpdatePhoneNo: Boolean = false

    /**
     * Created once in initBroadCast and registered only between onResume and onPause, so codes
     * reach onOTPReceived only while the screen is in the foreground.
     */
    private var smsBroadcastReceiver: SmsBroadcastReceiver? = null
    private var intentFilter: IntentFilter? = null

    // Reads the SMS service credentials from remote config, then resends the code or verifies the entered one.
    private fun getTwilloCredsFromfirebaseconfig( isFromResend: Boolean) {
        val mFirebaseRemoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // A minimum interval of 60 * 60 * 1 = 3600 seconds means a fetch within an hour of the
        // last one reuses cached values instead of contacting the server.
        val configSettings: FirebaseRemoteConfigSettings =
            FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(60 * 60 * 1.toLong())
                .build();

        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        // The XML defaults give the keys read below a value even when nothing has been fetched
        // yet.
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config);

        // The listener is scoped to this activity, so it is dropped once the activity stops; it
        // runs on success and failure alike, reading whatever values are active at that point.
        mFirebaseRemoteConfig
            .fetchAndActivate()
            .addOnCompleteListener(this)  {

                var sms_verify_sid = mFirebaseRemoteConfig.getString("SMS_VERIFY_SID");
                var sms_auth_token = mFirebaseRemoteConfig.getString("SMS_AUTH_TOKEN");
                var sms_sid = mFirebaseRemoteConfig.getString("SMS_SID");

                if(isFromResend) {

                    // Falls back to an empty string when the app has no signatures, so resend
                    // still proceeds.
                    val signature = if (AppSignatureUtils(this).getAppSignatures().isNotEmpty()) AppSignatureUtils(
                            this
                    ).getAppSignatures()[0] else ""

                    presenter.resendButtonClicked(
                        phoneNo,
                        sms_verify_sid,
                        sms_auth_token,
                        sms_sid,
                        signature
                    )
                } else presenter.verifyOtp(phoneNo, sms_verify_sid, sms_auth_token, sms_sid,edt_otp.text.toString())

            }
    }

    private fun initBroadCast() {
        // This is the action SmsRetriever broadcasts when a matching message arrives; the filter
        // is used only by the registration in onResume.
        intentFilter = IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED")
        smsBroadcastReceiver = SmsBroadcastReceiver()
        smsBroadcastReceiver?.setOTPListener(this)
    }

    private fun initSmsListener() {
        // Opens a time-limited retrieval window; it runs once in setupView and again on every
        // resend.
        val client = SmsRetriever.getClient(this)
        client.startSmsRetriever()
    }


    override fun hideProgress() {
        progress_bar_layout.remove()
    }

    /**
     * The back arrow also lands here, so both ways back hand the current number to the router.
     */
    override fun onBackPressed() {
        presenter.router.backToPhoneNoScreen(phoneNo)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupView()
    }

    /**
     * Setting the text fires the TextWatcher from setupView, so a six-character code read from an
     * SMS starts verification without a tap.
     */
    override fun onOTPReceived(otp: String?) {
        edt_otp.setText(otp)
    }

    /**
     * Must stay paired with the registration in onResume so each registration has a matching
     * unregistration.
     */
    override fun onPause() {
        super.onPause()
        unregisterReceiver(smsBroadcastReceiver)
    }

    override fun onResume() {
        super.onResume()
        registerReceiver(smsBroadcastReceiver, intentFilter)
    }

    override fun otpResent() {
        Toast.makeText(this,getString(R.string.otp_resent), Toast.LENGTH_SHORT).show()
    }

    /**
     * Fades the check icon in over 300 ms, then removes the number layout and logs analytics
     * unless a number is being updated. After a further 1000 ms it navigates to the album screen.
     */
    override fun otpVerified() {
        iv_otp_verified.alpha = 0f
        iv_otp_verified.show()

        iv_otp_verified.animate()
            .alpha(1.0f)
            .setDuration(300)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animator: Animator?) {}
                override fun onAnimationCancel(animator: Animator?) {}
                override fun onAnimationStart(animator: Animator?) {}
                override fun onAnimationEnd(animator: Animator?) {
                    number_layout.remove()
                    if(!isFromUpdatePhoneNo) Analytics.getInstance().addEvent(SmsPhoto("#4 phone verified"))
                    // Posting to the main looper keeps navigation on the UI thread, about one
                    // second after the fade ends.
                    Handler(Looper.getMainLooper()).postDelayed(
                        {
                            presenter.router.navigateToSelectAlbumForSmsPhotoActivity(phoneNo)
                        },
                        1000)
                }
            }).start()
    }

    /**
     * The router is bound to this activity, and the interactor wraps a Retrofit-created
     * TwilloApiService.
     */
    override fun createPresenter(): VerifyOtpPresenter =
        VerifyOtpPresenter(
            VerifyOtpRouter(this),
            VerifyOtpInteractor(CustomServiceCreator().create(RetrofitApiInteractor().retrofit, TwilloApiService::class.java))
        )

    /**
     * The inline error is hidden again by the TextWatcher once the text length is anything other
     * than 6.
     */
    override fun showError(message: String?) {
        tv_error_message.show()
    }

    override fun showErrorDialog(message: String?) {
        // A null or empty message falls back to the generic string; for example,
        // showErrorDialog(null) shows something_went_wrong.
        if (TextUtils.isEmpty(message))
            tv_message.text = getString(R.string.something_went_wrong)
        else tv_message.text = message

        layout_error_dialog.show()

        // OK only hides the dialog; the entered code stays as it is.
        ll_ok.setOnClickListener {
            layout_error_dialog.remove()
        }
    }

    override fun showProgress() {
        progress_bar_layout.show()
    }

    fun setupView(){
        isFromUpdatePhoneNo = intent.getBooleanExtra("is_from_update_phone_no",false)
        phoneNo = intent.getStringExtra("phone_no").toString()

        tv_phoneNo.text = AppUtils.formatUsNo(phoneNo)

        edt_otp.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // A complete 6-digit code triggers verification right away.
            override fun afterTextChanged(editable: Editable?) {
               // Example: typing the sixth digit gives length 6, which shows progress and
               // verifies. Deleting one leaves 5, which only hides the inline error.
               if(edt_otp.text.toString().length == 6) {
                   showProgress()
                   getTwilloCredsFromfirebaseconfig(false)
               }
                else {
                   if(tv_error_message.isVisible) tv_error_message.remove()
               }
            }
        })

        tv_resend_sms.setOnClickListener {
            showProgress()
            // Clearing the field fires the TextWatcher with length 0, which hides any inline error
            // instead of verifying.
            edt_otp.setText("")
            // A new retrieval window starts before the new code is requested, so that SMS can also
            // fill the field automatically.
            initSmsListener()
            getTwilloCredsFromfirebaseconfig( true )

            if(!isFromUpdatePhoneNo)Analytics.getInstance().addEvent(SmsPhoto("Resend code"))
        }

        iv_back.setOnClickListener {
            onBackPressed()
        }

        // Both run once per onCreate, and initBroadCast must come before onResume registers the
        // receiver it creates.
        initSmsListener()
        initBroadCast()
    }
}
