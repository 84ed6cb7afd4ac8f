/*
 * Posts a comment and parses the reply as CommentResponse. Because the result is not wrapped in
 * Response, a non-2xx reply makes the Single fail with an HttpException instead of emitting a
 * value, and a null token leaves out the Authorization header.
 */
package com.galbetra.loop.mobile.android.repository.api

import com.galbetra.loop.mobile.android.screens.comments.model.request.CommentRequest
import com.galbetra.loop.mobile.android.screens.comments.model.response.CommentResponse

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

interface CommentsApiService {

    @Headers("Accept: application/vnd.joinloop.com.v0+json")
    @POST("api/comments")
    fun postComment(@Body request: CommentRequest,
            @Header("Authorization") authToken: String? = null): Single<CommentResponse>
}
