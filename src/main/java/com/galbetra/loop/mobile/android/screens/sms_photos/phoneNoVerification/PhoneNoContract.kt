/*
 * Defines the MVP roles for the phone-number screen. The view shows progress and errors, and the
 * presenter receives the number and SMS settings. The interactor sends the SMS request, and the
 * router opens the OTP screen.
 */
package com.galbetra.loop.mobile.android.screens.sms_photos.phoneNoVerification

import com.galbetra.loop.mobile.android.base.Contracts
import com.galbetra.loop.mobile.android.screens.sms_photos.phoneNoVerification.models.TwilloApiResponse

import io.reactivex.Single

import retrofit2.Response

interface PhoneNoContract {
    interface View : Contracts.View {

        fun showProgress()
        fun hideProgress()
        fun showErrorDialog(s: String?)
    }

    interface Interactor : Contracts.Interactor {
        /**
         * Returns the whole Retrofit Response, so callers can read the HTTP status as well as the
         * parsed TwilloApiResponse.
         */
        fun callSendSmsAPi(
            requestParams: Map<String, String>,
           credentials: String,
            sid: String
        ): Single<Response<TwilloApiResponse>>

    }

    interface Router : Contracts.Router {
        /**
         * isFromUpdatePhoneNo carries the flag the activity reads from its intent.
         */
        fun navigateToOtpVerifyActivity(phoneNo: String,isFromUpdatePhoneNo:Boolean)
    }

    interface Presenter : Contracts.Presenter {

        fun onContinueButtonClicked(
            phoneNo: String,
            smsVerifyId: String,
            smsToken: String,
            smsSid: String,
            appSignature: String,
            isFromUpdatePhoneNo:Boolean
        )

    }
}
