/*
 * Adapts the Interactor to TwilloApiService, passing the SID first, a mutable copy of params, then
 * auth unchanged; copying means the caller's map is never altered.
 */
package com.galbetra.loop.mobile.android.screens.sms_photos.phoneNoVerification

import com.galbetra.loop.mobile.android.repository.api.TwilloApiService

class VerifyOtpInteractor(val twilloApiService: TwilloApiService) : VerifyOtpContract.Interactor {

    override fun callSendSmsAPi(params: Map<String, String>, auth: String, verify_sid: String,)
     = twilloApiService.sendSms(verify_sid, params.toMutableMap(), auth )

    override fun callVerifySmsAPi(params: Map<String, String>, auth: String, verify_sid: String,)
    = twilloApiService.verifySms(verify_sid,params.toMutableMap() , auth)

}
