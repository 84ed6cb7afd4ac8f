/*
 * Declares the Retrofit endpoints for channels: creating one from three request body classes,
 * listing channels for the account or for one frame, unsubscribing a contributor and renaming.
 * Each call sends the versioned Accept header and an optional Authorization token that is left off
 * when null. Calls that return Single<Response<...>> emit for any HTTP status, so their callers
 * check the status themselves; the others fail with an error on a non-2xx status.
 */
package com.galbetra.loop.mobile.android.repository.api.services

import com.galbetra.loop.mobile.android.repository.model.api.CreateChannelApiResponse
import com.galbetra.loop.mobile.android.repository.model.api.CreateChannelRequest
import com.galbetra.loop.mobile.android.repository.model.api.CreateChannelRequestFb
import com.galbetra.loop.mobile.android.repository.model.api.CreateChannelRequestInstagram
import com.galbetra.loop.mobile.android.repository.model.api.requests.RenameChannnelRequest
import com.galbetra.loop.mobile.android.repository.model.api.responses.GetChannelsResponse
import com.galbetra.loop.mobile.android.repository.model.api.responses.RenameChannelResponse

import io.reactivex.Single

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface ChannelsApiService {

    /**
     * createChannelfb, createChannelCamera and createChannelinstagram post to the same path and
     * differ only in the body class that is serialized. The request class passed therefore decides
     * which JSON is sent.
     */
    @Headers("Accept: application/vnd.joinloop.com.v0+json")
    @POST("api/channels")
    fun createChannelfb(
        @Body createChannelRequest: CreateChannelRequest,
        @Header("Authorization") Authorization: String? = null
    ): Single<CreateChannelApiResponse>

    @Headers("Accept: application/vnd.joinloop.com.v0+json")
    @POST("api/channels")
    fun createChannelCamera(
        @Body createChannelRequestFb: CreateChannelRequestFb,
        @Header("Authorization") Authorization: String? = null
    ): Single<CreateChannelApiResponse>


    @Headers("Accept: application/vnd.joinloop.com.v0+json")
    @POST("api/channels")
    fun createChannelinstagram(
        @Body createChannelRequestInstagram: CreateChannelRequestInstagram, @Header("Authorization") authtoken: String? = null,
        ): Single<CreateChannelApiResponse>

    /**
     * Each query argument left null is dropped from the URL. A call with no arguments therefore
     * requests api/channels with no paging, sorting or history filter.
     */
    @Headers("Accept: application/vnd.joinloop.com.v0+json")
    @GET("api/channels")
    fun getChannels(
        @Query("from") from: String?=null,
        @Query("from_direction") from_direction: String?=null,
        @Query("sort_by") sort_by: String?=null,
        @Query("include_historical") include_historical: Boolean?= null,
        @Header("Authorization") authtoken: String?=null
    ): Single<Response<GetChannelsResponse>>

    /**
     * The serial fills the path segment, and include_historical is appended only when it is
     * non-null.
     */
    @Headers("Accept: application/vnd.joinloop.com.v0+json")
    @GET("api/frames/{serial}/channels")
    fun getFramesChannels(
        @Path(value = "serial") serial: String,
        @Query("include_historical") include_historical: Boolean ?= null,
        @Header("Authorization") authtoken: String?=null
    ): Single<Response<GetChannelsResponse>>

    /**
     * Both ids fill path segments. Because the body type is Unit, the status code of the wrapped
     * Response alone carries the outcome.
     */
    @Headers("Accept: application/vnd.joinloop.com.v0+json")
    @DELETE("api/channels/{channelId}/contributors/{contributor_uid}/unsubscribe")
    fun deleteChannel(
        @Path(value = "channelId") channel_id: Long? = null,
        @Path(value = "contributor_uid") contributor_uid: String? = null,

        @Header("Authorization") authtoken: String? = null
    ): Single<Response<Unit>>

    /**
     * Sends the RenameChannnelRequest body with PUT to the channel's own path and returns the
     * RenameChannelResponse together with its HTTP status.
     */
    @Headers("Accept: application/vnd.joinloop.com.v0+json")
    @PUT("api/channels/{channelId}")
    fun renameChannel(
        @Path(value = "channelId") channel_id: Long? = null,
        @Body renameChannnelRequest: RenameChannnelRequest ,
        @Header("Authorization") authtoken: String? = null
    ): Single<Response<RenameChannelResponse>>
}
