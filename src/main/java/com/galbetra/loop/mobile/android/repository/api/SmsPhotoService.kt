/*
 * Declares the Retrofit endpoints for the SMS photo channel resource. Both calls send the
 * versioned Accept header and return an RxJava Single of the same response type, which fails on a
 * non-2xx status.
 */
package com.galbetra.loop.mobile.android.repository.api

import com.galbetra.loop.mobile.android.screens.sms_photos.model.request.SmsPhotoToAlbumApiRequest
import com.galbetra.loop.mobile.android.screens.sms_photos.model.request.response.SmsPhotoToAlbumResponse

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

interface SmsPhotoService {

    @Headers("Accept: application/vnd.joinloop.com.v0+json")
    @GET("api/sms_channels")
    fun getSmsPhotoToAlbum(
        @Header("Authorization") authtoken: String? = null
    ):
        Single<SmsPhotoToAlbumResponse>

    /**
     * Shares the GET's path, so only the HTTP method and the JSON request body set this call
     * apart.
     */
    @Headers("Accept: application/vnd.joinloop.com.v0+json")
    @POST("api/sms_channels")
    fun smsPhotoToAlbum(
        @Body smsPhotoToAlbumApiRequest: SmsPhotoToAlbumApiRequest, @Header("Authorization") authtoken: String? = null
    ): Single<SmsPhotoToAlbumResponse>
}
