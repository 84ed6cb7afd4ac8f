/*
 * Posts a PhotoUploadRequest and returns the whole Retrofit Response, so a failing status still
 * emits and callers must check it before reading the PhotoUploadApiResponse body, which can be
 * null.
 */
package com.galbetra.loop.mobile.android.repository.api

import com.galbetra.loop.mobile.android.repository.model.api.requests.PhotoUploadRequest
import com.galbetra.loop.mobile.android.repository.model.api.responses.PhotoUploadApiResponse

import io.reactivex.Single

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

interface PhotoUploadApiService {

    @Headers(LoopApiHeaders.ACCEPT_JOIN_LOOP_JSON)
    @POST(Nodes.PHOTO_UPLOAD)
    fun uploadPhoto(@Body request: PhotoUploadRequest,
                    @Header(LoopApiHeaders.KEY_AUTHORIZATION) authorization: String? = null)
            : Single<Response<PhotoUploadApiResponse>>

}
