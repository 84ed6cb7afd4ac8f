/*
 * Declares the Retrofit endpoints for frames: listing the account's frames, adding, checking and
 * authorizing a frame, reading and patching its settings, removing it, and listing the frames
 * subscribed to a channel. Each call returns an RxJava Single and sends the versioned Accept
 * header. The Authorization header is sent only when a token is given. The four patchFrameSettings
 * overloads target one path, and the Kotlin compiler picks among them by the static type of the
 * body argument.
 */
package com.galbetra.loop.mobile.android.repository.api.services

import com.galbetra.loop.mobile.android.repository.model.AuthorizeFrameRequest
import com.galbetra.loop.mobile.android.repository.model.api.requests.AddFrameRequest
import com.galbetra.loop.mobile.android.repository.model.api.requests.FrameSettingsApiRequest
import com.galbetra.loop.mobile.android.repository.model.api.responses.AddFrameResponse
import com.galbetra.loop.mobile.android.repository.model.api.responses.Frame
import com.galbetra.loop.mobile.android.repository.model.api.responses.FrameSettingsApiResponse
import com.galbetra.loop.mobile.android.repository.model.api.responses.FramesApiResponse
import com.galbetra.loop.mobile.android.screens.frames.newphotos.model.Settings
import com.galbetra.loop.mobile.android.screens.frames.photoTransition.model.ShuffleSettingsApiRequest
import com.galbetra.loop.mobile.android.screens.frames.sleepatnight.model.PowerSavingApiRequest

import io.reactivex.Single

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path

interface FramesApiService {

    @Headers("Accept: application/vnd.joinloop.com.v0+json")
    @GET("api/frames")
    fun getFrames(
        @Header("Authorization") authtoken: String? = null
    ): Single<FramesApiResponse>

    /**
     * frameCheck posts to the bare serial path, and authorizeFrame posts the same request body to
     * its /authorize subpath. They differ in the type they decode, Frame versus AddFrameResponse.
     */
    @Headers("Accept: application/vnd.joinloop.com.v0+json")
    @POST("api/frames/{serial}")
    fun frameCheck(
        @Body authorizeFrameRequest: AuthorizeFrameRequest,
        @Path("serial") serial: String,
        @Header("Authorization") Authorization: String? = null
    ): Single<Frame>

    /**
     * This path has no placeholder, so everything the call sends is in the AddFrameRequest JSON
     * body.
     */
    @Headers("Accept: application/vnd.joinloop.com.v0+json")
    @POST("api/frames")
    fun addFrame(
        @Body addFrameRequest: AddFrameRequest, @Header(
            "Authorization"
        ) authtoken: String? = null
    ):
        Single<AddFrameResponse>



    @Headers("Accept: application/vnd.joinloop.com.v0+json")
    @POST("api/frames/{serial}/authorize")
    fun authorizeFrame(
        @Body authorizeFrameRequest: AuthorizeFrameRequest,
        @Path("serial") serial: String,

        @Header("Authorization") Authorization: String? = null
    ): Single<AddFrameResponse>


    @Headers("Accept: application/vnd.joinloop.com.v0+json")
    @GET("api/frames/{serial}/settings")
    fun getFrameSettings(
        @Path(value = "serial") serial: String,
        @Header("Authorization") authtoken: String? = null
    ): Single<FrameSettingsApiResponse>

    /**
     * Each overload serializes a different body class to the same PATCH path, so a request carries
     * only the fields that its class declares.
     */
    @Headers("Accept: application/vnd.joinloop.com.v0+json")
    @PATCH("api/frames/{serial}/settings")
    fun patchFrameSettings(
        @Path(value = "serial") serial: String,
        @Body frameSettingsApiRequest: FrameSettingsApiRequest
        , @Header("Authorization") authtoken: String? = null
    ): Single<FrameSettingsApiResponse>

    @Headers("Accept: application/vnd.joinloop.com.v0+json")
    @PATCH("api/frames/{serial}/settings")
    fun patchFrameSettings(
        @Path(value = "serial") serial: String,
        @Body settings: Settings, @Header("Authorization") authtoken: String? = null
    ): Single<FrameSettingsApiResponse>


    @Headers("Accept: application/vnd.joinloop.com.v0+json")
    @PATCH("api/frames/{serial}/settings")
    fun patchFrameSettings(
        @Path(value = "serial") serial: String,
        @Body request: ShuffleSettingsApiRequest, @Header("Authorization") authtoken: String? = null
    ): Single<FrameSettingsApiResponse>

    @Headers("Accept: application/vnd.joinloop.com.v0+json")
    @PATCH("api/frames/{serial}/settings")
    fun patchFrameSettings(
        @Path(value = "serial") serial: String,
        @Body request: PowerSavingApiRequest, @Header("Authorization") authtoken: String? = null
    ): Single<FrameSettingsApiResponse>



    /**
     * Returns Response<Unit>, so a non-2xx status is emitted as a value rather than an error, and
     * the caller must check isSuccessful.
     */
    @Headers("Accept: application/vnd.joinloop.com.v0+json")
    @DELETE("api/frames/{serial}")
    fun removeFrameFromMyAccount(
        @Path(value = "serial") serial: String, @Header("Authorization") authtoken: String? = null
    ): Single<Response<Unit>>



    /**
     * The leading slash makes this path resolve from the host root, so it drops any path part of
     * the base URL, unlike the other relative paths here.
     */
    @Headers("Accept: application/vnd.joinloop.com.v0+json")
    @GET("/api/channels/{channelId}/subscribed_frames")
    fun getSubscribedFrames(
        @Path(value = "channelId") channel_id: Long,
        @Header("Authorization") authtoken: String? = null
    ): Single<FramesApiResponse>

}
