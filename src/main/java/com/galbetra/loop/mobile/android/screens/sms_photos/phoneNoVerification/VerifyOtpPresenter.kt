/*
 * Sends a code check and a code resend request through the interactor and reports the outcome to
 * the view. Each request carries an HTTP Basic header built from the sid and the token. Both
 * methods follow the same path: build an options map, run the call through applyIoSchedulers, and
 * register the subscription in disposables through handle. Every branch hides progress before it
 * shows a result. A check succeeds only when the response body's status equals "approved", while a
 * resend is judged by its HTTP code, and a failed resend reads its message from the error body.
 */
package com.galbetra.loop.mobile.android.screens.sms_photos.phoneNoVerification

import android.text.TextUtils

import com.galbetra.loop.mobile.android.base.mvp.MvpPresenter
import com.galbetra.loop.mobile.android.extensions.applyIoSchedulers
import com.galbetra.loop.mobile.android.extensions.handle
import com.galbetra.loop.mobile.android.screens.sms_photos.phoneNoVerification.models.TwilloApiErrorBody
import com.galbetra.loop.mobile.android.screens.sms_photos.phoneNoVerification.models.TwilloApiResponse
import com.google.gson.Gson

import io.reactivex.rxkotlin.subscribeBy

import okhttp3.Credentials

import java.util.HashMap

import retrofit2.Response

class VerifyOtpPresenter(val router: VerifyOtpRouter,
                         val interactor: VerifyOtpInteractor) : VerifyOtpContract.Presenter, MvpPresenter<VerifyOtpContract.View, VerifyOtpContract.Router>(
    router
) {
    /**
     * A thrown error and any status other than "approved", including a missing body, both end in
     * showError(null), so the view gets the same signal for network failures and rejected codes.
     */
    override fun verifyOtp(phoneNo: String, smsVerifyId: String, smsAuthToken: String, smsSid: String, code: String) {
        val optionsMap = HashMap<String, String>()
        optionsMap["To"] = phoneNo
        optionsMap["Code"] = code
        // Basic auth header built from the account sid and auth token
        val auth = Credentials.basic(smsSid, smsAuthToken)

        // Passing the subscription to disposables through handle ties the request's lifetime to
        // the presenter's disposables.
        disposables.handle(interactor
                .callVerifySmsAPi(optionsMap, auth, smsVerifyId)
                .applyIoSchedulers().subscribeBy(
                { _: Throwable ->
                    performUiAction {
                        it.hideProgress()
                    }
                    performUiAction {
                        it.showError(null)
                    }
                }, { response: Response<TwilloApiResponse> ->
                    performUiAction {
                        it.hideProgress()
                    }
                    // Retrofit returns a null body() for non-2xx responses, so an HTTP error code
                    // falls through to the else branch.
                    if (!TextUtils.isEmpty(response.body()?.status) && response.body()?.status == "approved") {
                        performUiAction {
                            it.otpVerified()
                        }
                    } else {
                        performUiAction {
                            it.showError(null)
                        }
                    }

                }))
    }

    /**
     * Asks for a new code over the "sms" channel and sends appHashKey under "AppHash". A thrown
     * error here only hides progress and shows no message.
     */
    override fun resendButtonClicked(phoneNo: String, smsVerifyId: String, smsAuthToken: String, smsSid: String, appHashKey: String) {
        val optionsMap = HashMap<String, String>()
        optionsMap["To"] = phoneNo
        optionsMap["AppHash"] = appHashKey
        optionsMap["Channel"] = "sms"
        // Basic auth header built from the account sid and auth token
        val auth = Credentials.basic(smsSid, smsAuthToken)

        disposables.handle(interactor
                .callSendSmsAPi(optionsMap, auth, smsVerifyId)
                .applyIoSchedulers().subscribeBy(
                { _: Throwable ->
                    performUiAction {
                        it.hideProgress()
                    }

                }, { response: Response<TwilloApiResponse> ->
                    performUiAction {
                        it.hideProgress()
                    }
                    // The check is read as (isSuccessful && code == 200) || code == 201, so any
                    // 201 response reaches otpResent.
                    if (response.isSuccessful && response.code() == 200 || response.code() == 201) {
                        performUiAction { view ->
                            view.otpResent()
                        }
                    } else {
                        // Parses the error body as TwilloApiErrorBody. Any exception while parsing
                        // gives null, so showErrorDialog may receive a null message.
                        val apiError: TwilloApiErrorBody? = try {
                            Gson().fromJson(response.errorBody()?.charStream(), TwilloApiErrorBody::class.java)
                        } catch (e: Exception) {
                            null
                        }
                        performUiAction { view ->
                            view.showErrorDialog(apiError?.message)
                        }
                    }

                }))

    }

}
