/*
 * Maps the contract's send-SMS call onto TwilloApiService.sendSms.
 */
package com.galbetra.loop.mobile.android.screens.sms_photos.phoneNoVerification

import com.galbetra.loop.mobile.android.repository.api.TwilloApiService
import com.galbetra.loop.mobile.android.screens.sms_photos.phoneNoVerification.models.TwilloApiResponse

import io.reactivex.Single

import retrofit2.Response

class PhoneNoInteractor constructor(val twilloApiService: TwilloApiService) : PhoneNoContract.Interactor {

    /**
     * Overrides match parameters by position, so the contract's sid arrives here as smsVerifyId.
     * sendSms receives a mutable copy of the map.
     */
    override fun callSendSmsAPi(
        requestParams: Map<String, String>,
        credentials: String,
        smsVerifyId: String
    ): Single<Response<TwilloApiResponse>> =
        twilloApiService.sendSms(smsVerifyId, requestParams.toMutableMap(), credentials)


}
