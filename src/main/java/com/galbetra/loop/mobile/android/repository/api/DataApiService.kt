/*
 * Declares the Retrofit endpoints for reading the current user, known users and media sync data,
 * for changing frame subscriptions, and for deleting, hiding or fetching single media files. Path
 * placeholders are built from DynamicPathsParams constants, so each {name} in a URL matches its
 * @Path argument. Most methods return a Single of Response, which emits even for error status
 * codes. getCurrentUser and getKnownUsers return bare bodies, so their Single fails on a non-2xx
 * reply.
 */
package com.galbetra.loop.mobile.android.repository.api

import com.galbetra.loop.mobile.android.repository.api.DynamicPathsParams.CHANNEL_ID
import com.galbetra.loop.mobile.android.repository.api.DynamicPathsParams.ID
import com.galbetra.loop.mobile.android.repository.model.api.FrameSubscription
import com.galbetra.loop.mobile.android.repository.model.api.requests.FrameSettingsRequestContent
import com.galbetra.loop.mobile.android.repository.model.api.responses.ChannelMediaApiResponse
import com.galbetra.loop.mobile.android.repository.model.api.responses.SingleMediaFileApiResponse
import com.galbetra.loop.mobile.android.repository.model.api.responses.UserApiResponse
import com.galbetra.loop.mobile.android.repository.model.api.responses.UsersApiResponse
import com.galbetra.loop.mobile.android.screens.fullscreenview.model.response.DeleteMediaFilesResponse

import io.reactivex.Single

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface DataApiService {

    @Headers("Accept: application/vnd.joinloop.com.v0+json")
    @GET("api/users")
    fun getCurrentUser(@Header("Authorization") authorization: String? = null): Single<UserApiResponse>

    @Headers("Accept: application/vnd.joinloop.com.v0+json")
    @GET("api/users/friends")
    fun getKnownUsers(
            @Query("page") page: Int,
            @Header("Authorization") authorization: String? = null): Single<UsersApiResponse>

    /**
     * Paths that begin with a slash resolve from the root of the base URL's host, while paths like
     * api/users are appended to the base URL's path. The two kinds reach the same place only when
     * the base URL has no path of its own.
     */
    @Headers("Accept: application/vnd.joinloop.com.v0+json")
    @GET("/api/sync")
    fun getChannelMediaFiless(@Header("Authorization") authorization: String? = null): Single<Response<ChannelMediaApiResponse>>

    @Headers("Accept: application/vnd.joinloop.com.v0+json")
    @GET("/api/channels/{$CHANNEL_ID}/sync")
    fun getChannelMediaFiles1(
            @Path(CHANNEL_ID) channelId: Long,
            @Header("Authorization") authorization: String? = null): Single<Response<ChannelMediaApiResponse>>

    @Headers("Accept: application/vnd.joinloop.com.v0+json")
    @GET("/api/channels/{$CHANNEL_ID}/sync")
    fun getChannelMediaFiles(
            @Path(CHANNEL_ID) channelId: Long,
            @Query("from") dateString: String,
            @Query("from_direction") trail: String,
            @Query("sort_by") sortParameter: String,
            @Header("Authorization") authorization: String? = null): Single<Response<ChannelMediaApiResponse>>

    @Headers("Accept: application/vnd.joinloop.com.v0+json")
    @GET("/api/sync")
    fun getNewMediaFiles(@Query("from") dateString: String,
            @Query("from_direction") trail: String,
            @Query("sort_by") sortParameter: String,
            @Header("Authorization") authorization: String? = null): Single<Response<ChannelMediaApiResponse>>

    /**
     * updateFrameSubscriptions and updateSubscriptions both PUT to this path and differ only in
     * the body type that Gson serializes.
     */
    @Headers("Accept: application/vnd.joinloop.com.v0+json")
    @PUT("api/channels/{$CHANNEL_ID}/frame_subscriptions")
    fun updateFrameSubscriptions(
            @Path(CHANNEL_ID) channelId: Long,
            @Body content: FrameSubscription,
            @Header("Authorization") authorization: String? = null): Single<Response<Unit>>

    @Headers("Accept: application/vnd.joinloop.com.v0+json")
    @PUT("api/channels/{$CHANNEL_ID}/frame_subscriptions")
    fun updateSubscriptions(
            @Path(CHANNEL_ID) channelId: Long,
            @Body content: FrameSettingsRequestContent.FrameSubscribeUnSubscribe,
            @Header("Authorization") authorization: String? = null): Single<Response<Unit>>

    /**
     * deleteMedia and hideMedia both parse their reply as DeleteMediaFilesResponse; deleteMedia
     * sends a DELETE, while hideMedia sends a PUT to the hide sub-path.
     */
    @Headers("Accept: application/vnd.joinloop.com.v0+json")
    @DELETE("api/mediafiles/{$ID}")
    fun deleteMedia(
            @Path(ID) mediaId: Long,
            @Header("Authorization") authorization: String? = null): Single<Response<DeleteMediaFilesResponse>>

    @Headers("Accept: application/vnd.joinloop.com.v0+json")
    @PUT("api/mediafiles/{$ID}/hide")
    fun hideMedia(
            @Path(ID) mediaId: Long,
            @Header("Authorization") authorization: String? = null): Single<Response<DeleteMediaFilesResponse>>

    @Headers("Accept: application/vnd.joinloop.com.v0+json")
    @GET("api/mediafiles/{$ID}")
    fun getSingleMediaFile(
            @Path(ID) mediaId: Long,
            @Header("Authorization") authorization: String? = null): Single<Response<SingleMediaFileApiResponse>>
}
