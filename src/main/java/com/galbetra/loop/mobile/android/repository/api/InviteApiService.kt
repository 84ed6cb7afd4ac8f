/*
 * Declares one POST that sends a ReqInvitation body and returns a ReferalCodeResponse, with the
 * same versioned Accept header and optional Authorization as the other services.
 */
package com.galbetra.loop.mobile.android.repository.api

import com.galbetra.loop.mobile.android.repository.model.api.requests.ReqInvitation
import com.galbetra.loop.mobile.android.repository.model.api.responses.ReferalCodeResponse

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

interface InviteApiService {

    @Headers(LoopApiHeaders.ACCEPT_JOIN_LOOP_JSON)
    @POST(Nodes.REFERAL_ID)
    fun getReferalCode(@Body invitation: ReqInvitation,
                        @Header(LoopApiHeaders.KEY_AUTHORIZATION) authorization: String? = null): Single<ReferalCodeResponse>

}
