/*
 * Retrofit declarations of the invitation endpoints, each pinning the versioned Accept header and
 * taking an optional Authorization value that Retrofit leaves out of the request when null. Calls
 * return RxJava Singles: body-typed ones fail with an HTTP error on non-2xx codes, while
 * Response<Unit> ones emit the response for any status, so callers must check isSuccessful
 * themselves.
 */
package com.galbetra.loop.mobile.android.repository.api

import com.galbetra.loop.mobile.android.repository.model.api.requests.ReverseInvitationUserProfile
import com.galbetra.loop.mobile.android.repository.model.api.responses.InvitationApiResponse
import com.galbetra.loop.mobile.android.repository.model.api.responses.InvitationShortcutsApiResponse

import io.reactivex.Single

import retrofit2.Response
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface InvitationsApiService {

    @Headers(LoopApiHeaders.ACCEPT_JOIN_LOOP_JSON)
    @GET(Nodes.INVITATIONS_DETAILS)
    fun getInvitation(@Path("id") invitationId: Long,
                      @Header(LoopApiHeaders.KEY_AUTHORIZATION) authorization: String? = null): Single<InvitationApiResponse>

    /**
     * A null status drops the status query parameter, so the server gets the bare invitations
     * request.
     */
    @Headers(LoopApiHeaders.ACCEPT_JOIN_LOOP_JSON)
    @GET(Nodes.INVITATIONS)
    fun getInvitationsShortcuts(@Query(Params.QUERY_STATUS) status: String? = null,
                                @Header(LoopApiHeaders.KEY_AUTHORIZATION) authorization: String? = null): Single<InvitationShortcutsApiResponse>

    @Headers(LoopApiHeaders.ACCEPT_JOIN_LOOP_JSON)
    @DELETE(Nodes.INVITATION_REJECT)
    fun rejectInvitation(@Path("id") invitationId: Long,
                         @Header(LoopApiHeaders.KEY_AUTHORIZATION) authorization: String? = null): Single<Response<Unit>>

    @Headers(LoopApiHeaders.ACCEPT_JOIN_LOOP_JSON)
    @PUT(Nodes.INVITATION_ACCEPT)
    fun acceptInvitation(@Path("id") invitationId: Long,
                         @Header(LoopApiHeaders.KEY_AUTHORIZATION) authorization: String? = null): Single<Response<Unit>>

    /**
     * The {referral_id} placeholder is filled from a String here, unlike the Long ids of the other
     * calls.
     */
    @Headers(LoopApiHeaders.ACCEPT_JOIN_LOOP_JSON)
    @PUT(Nodes.INVITATION_USE_REFERRAL)
    fun fetchInvitationByReferralId(@Path("referral_id") invitationId: String,
                                    @Header(LoopApiHeaders.KEY_AUTHORIZATION) authorization: String? = null): Single<InvitationApiResponse>
   
    @Headers(LoopApiHeaders.ACCEPT_JOIN_LOOP_JSON)
    @POST(Nodes.GIFT_GUIDE)
    fun emailGiftGuide(@Header(LoopApiHeaders.KEY_AUTHORIZATION) authorization: String? = null): Single<Response<Unit>>

    @Headers(LoopApiHeaders.ACCEPT_JOIN_LOOP_JSON)
    @PUT(Nodes.REVERSE_INVITATION_USE_REFERRAL)
    fun getReverseInviteUserProfile(@Path("referal_id") invitationId: String,
                                    @Header(LoopApiHeaders.KEY_AUTHORIZATION) authorization: String? = null): Single<ReverseInvitationUserProfile>
}
