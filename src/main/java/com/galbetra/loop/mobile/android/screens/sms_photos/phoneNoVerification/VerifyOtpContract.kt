/*
 * Defines the MVP contract for the code-entry screen. The activity implements View, and the
 * Presenter receives the phone number with the remote-config credentials for each verify or
 * resend. The Presenter is built with the Interactor, which makes the two network calls, and with
 * the Router, which moves forward after verification or back to the number screen. Interactor
 * calls return a Single of the Retrofit Response, so callers see the HTTP status as well as the
 * TwilloApiResponse body.
 */
package com.galbetra.loop.mobile.android.screens.sms_photos.phoneNoVerification

import com.galbetra.loop.mobile.android.base.Contracts
import com.galbetra.loop.mobile.android.screens.sms_photos.phoneNoVerification.models.TwilloApiResponse

import io.reactivex.Single

import retrofit2.Response

interface VerifyOtpContract {
    interface View : Contracts.View {
        fun showErrorDialog(message: String?)
        fun showProgress()
        fun showError(message: String?)
        fun hideProgress()
        fun otpVerified()
        fun otpResent()
    }

    interface Presenter : Contracts.Presenter {
        fun resendButtonClicked(phoneNo: String,
                                sms_verify_sid: String,
                                sms_auth_token: String,
                                sms_sid: String,
                                signature: String)

        fun verifyOtp(phoneNo: String,
                      sms_verify_sid: String,
                      sms_auth_token: String,
                      sms_sid: String,
                      verifyCode: String)
    }

    interface Interactor : Contracts.Interactor {
        fun callSendSmsAPi(params: Map<String, String>, auth: String, verify_sid: String): Single<Response<TwilloApiResponse>>
        fun callVerifySmsAPi(params: Map<String, String>, auth: String, verify_sid: String): Single<Response<TwilloApiResponse>>
    }

    interface Router : Contracts.Router {
        fun navigateToSelectAlbumForSmsPhotoActivity(phoneNo:String)
        fun backToPhoneNoScreen(phoneNoString: String)
    }
}
