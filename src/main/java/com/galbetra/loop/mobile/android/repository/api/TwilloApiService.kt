/*
 * Calls the Twilio Verify API directly: sendSms starts a verification and verifySms checks it,
 * both posting form-encoded fields under a service id placed in the path.
 */
package com.galbetra.loop.mobile.android.repository.api

import com.galbetra.loop.mobile.android.screens.sms_photos.phoneNoVerification.models.TwilloApiResponse

import io.reactivex.Single

import retrofit2.Response
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

interface TwilloApiService {

    /**
     * The absolute URL overrides the Retrofit base URL. Wrapping the result in Response means a
     * non-2xx status arrives as a value the caller must inspect, not as an error.
     */
    @FormUrlEncoded
    @POST("https://verify.twilio.com/v2/Services/{smsVerifyId}/Verifications")
    fun sendSms(
        @Path("smsVerifyId") sms_verify_id: String,
        @FieldMap param: MutableMap<String, String>,
        @Header("Authorization") Authorization: String
    ): Single<Response<TwilloApiResponse>>


    @FormUrlEncoded
    @POST("https://verify.twilio.com/v2/Services/{smsVerifyId}/VerificationCheck")
    fun verifySms(
        @Path("smsVerifyId") sms_verify_id: String,
        @FieldMap param: MutableMap<String, String>,
        @Header("Authorization") Authorization: String
    ): Single<Response<TwilloApiResponse>>
}
