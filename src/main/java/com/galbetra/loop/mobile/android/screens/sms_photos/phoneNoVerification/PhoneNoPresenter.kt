/*
 * Sends a verification SMS request and routes the user by the reply. The request fields and a
 * Basic authorization value go to the interactor, the call runs on IO schedulers, and its
 * subscription is kept in disposables. Every outcome hides progress. A 200 or 201 reply opens code
 * entry through the router, and any other reply shows an error dialog.
 */
package com.galbetra.loop.mobile.android.screens.sms_photos.phoneNoVerification

import com.galbetra.loop.mobile.android.analytics.Analytics
import com.galbetra.loop.mobile.android.analytics.events.SmsPhoto
import com.galbetra.loop.mobile.android.base.mvp.MvpPresenter
import com.galbetra.loop.mobile.android.extensions.applyIoSchedulers
import com.galbetra.loop.mobile.android.extensions.handle
import com.galbetra.loop.mobile.android.screens.sms_photos.phoneNoVerification.models.TwilloApiErrorBody
import com.google.gson.Gson

import io.reactivex.rxkotlin.subscribeBy

import okhttp3.Credentials

class PhoneNoPresenter(val router: PhoneNoRouter, val interactor: PhoneNoInteractor) :
    MvpPresenter<PhoneNoContract.View, PhoneNoContract.Router>(router), PhoneNoContract.Presenter {

    override fun onContinueButtonClicked(
        phoneNo: String,
        smsVerifyId: String,
        smsAuthToken: String,
        smsSid: String,
        appHashKey: String,
        isFromUpdatePhoneNo: Boolean
    ) {
        val params = HashMap<String, String>()
        params["To"] = phoneNo
        params["AppHash"] = appHashKey
        params["Channel"] = "sms"

        // OkHttp Base64-encodes smsSid:smsAuthToken behind a "Basic " prefix, which is the
        // authorization value the interactor receives.
        val encodedKey =
            Credentials.basic(smsSid, smsAuthToken)

        handle(disposables, interactor
            .callSendSmsAPi(params, encodedKey, smsVerifyId)
            .applyIoSchedulers()
            .subscribeBy(onError = {
                performUiAction { it.hideProgress() }
            }, onSuccess = {
                performUiAction { view -> view.hideProgress() }
                if ((it.isSuccessful && it.code() == 200) || it.code() == 201) {
                    // This branch runs only for 200 or 201, so a 204 falls to the error branch
                    // even though it counts as successful. The analytics event is skipped in the
                    // update flow.
                    if (!isFromUpdatePhoneNo)
                        Analytics.getInstance().addEvent(SmsPhoto("#3 confirmation code "))
                    router.navigateToOtpVerifyActivity(phoneNo, isFromUpdatePhoneNo)
                } else {
                    // An unreadable or malformed error body yields null, so the dialog gets a null
                    // message rather than the callback throwing.
                    val error: TwilloApiErrorBody? = try {
                        Gson().fromJson(it.errorBody()?.charStream(), TwilloApiErrorBody::class.java)
                    } catch (e: Exception) {
                        null
                    }
                    performUiAction { view -> view.showErrorDialog(error?.message) }
                }
            }))
    }
}
