/*
 * Receives SMS Retriever broadcasts and, when the status is SUCCESS, takes the first run of digits
 * in the message as a one-time code and hands it to the listener set through setOTPListener. If no
 * listener is set yet, the code is found but dropped. Any other status code is ignored.
 */
package com.galbetra.loop.mobile.android.screens.sms_photos.phoneNoVerification.broadcastreceiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status

import java.util.regex.Pattern

class SmsBroadcastReceiver : BroadcastReceiver() {
    private var otpListener: OTPReceiveListener? = null
    override fun onReceive(context: Context, intent: Intent) {
        if (SmsRetriever.SMS_RETRIEVED_ACTION == intent.action) {
            val extras = intent.extras
            // The non-null assertions throw if the broadcast has no extras or no status, so only
            // complete retriever broadcasts are handled.
            val status = extras!![SmsRetriever.EXTRA_STATUS] as Status?
            when (status!!.statusCode) {
                CommonStatusCodes.SUCCESS -> {
                    // Get SMS message contents
                    val message = extras[SmsRetriever.EXTRA_SMS_MESSAGE] as String?
                    if (message != null) {
                        val pattern =
                            Pattern.compile("\\d+")
                        val matcher = pattern.matcher(message)
                        // Only the first digit run is used: "Code 4821, valid 5 min" gives 4821,
                        // not 5.
                        if (matcher.find()) {
                            val otp = matcher.group()
                            otpListener?.onOTPReceived(otp)
                        }
                    }
                }
            }
        }
    }
    fun setOTPListener(
        otpListener: OTPReceiveListener?
    ) {
        this.otpListener = otpListener
    }
    interface OTPReceiveListener {
        fun onOTPReceived(otp: String?)
    }
}
