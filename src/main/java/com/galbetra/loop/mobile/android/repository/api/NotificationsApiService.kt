/*
 * Subscribes or unsubscribes a device for notifications: subscribe posts a
 * NotificationsTokenSubscribeRequest body, and unsubscribe is a DELETE that names the device
 * through query parameters. Both return Response<Unit>, so HTTP error codes arrive as responses
 * rather than as errors.
 */
package com.galbetra.loop.mobile.android.repository.api

import com.galbetra.loop.mobile.android.repository.model.api.requests.NotificationsTokenSubscribeRequest

import io.reactivex.Single

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface NotificationsApiService {

    @Headers(LoopApiHeaders.ACCEPT_JOIN_LOOP_JSON)
    @POST(Nodes.NOTIFICATIONS_SUBSCRIBE)
    fun subscribeForNotifications(@Body request: NotificationsTokenSubscribeRequest,
                                  @Header(LoopApiHeaders.KEY_AUTHORIZATION) authorization: String? = null): Single<Response<Unit>>

    @Headers(LoopApiHeaders.ACCEPT_JOIN_LOOP_JSON)
    @DELETE(Nodes.NOTIFICATIONS_UNSUBSCRIBE)
    fun unsubscribeForNotifications(@Query(Params.DEVICE_UUID) uuid: String?,
                                    @Query(Params.DEVICE_TOKEN_TYPE) tokenType: String?,
                                    @Header(LoopApiHeaders.KEY_AUTHORIZATION) authorization: String? = null): Single<Response<Unit>>
}
