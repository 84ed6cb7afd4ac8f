/*
 * Declares the Retrofit endpoints for creating and updating the user and for registering tokens,
 * each turned by Retrofit into an HTTP call wrapped in an RxJava Single. Every method takes an
 * optional Authorization value, and Retrofit leaves the header out when the value is null. Every
 * result is a Single of Response, so a non-2xx reply is still emitted as a value and callers must
 * check its status themselves.
 */
package com.galbetra.loop.mobile.android.repository.api

import com.galbetra.loop.mobile.android.repository.model.api.UpdateUserResponse
import com.galbetra.loop.mobile.android.repository.model.api.UserRequest
import com.galbetra.loop.mobile.android.repository.model.api.requests.GoogleRegisterTokenRequest
import com.galbetra.loop.mobile.android.repository.model.api.requests.RegisterTokenRequest
import com.galbetra.loop.mobile.android.repository.model.api.responses.RegisterTokenResponse

import io.reactivex.Single

import okhttp3.MultipartBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Part

interface AuthApiService {
    /**
     * The same Accept value appears on every method in these services, so a change to it must be
     * made on each one.
     */
    @Headers("Accept: application/vnd.joinloop.com.v0+json")
    @POST("api/users")
    fun createUser(@Body request: UserRequest,
            @Header("Authorization") authorization: String? = null): Single<Response<Unit>>

    @Headers("Accept: application/vnd.joinloop.com.v0+json")
    @Multipart
    @POST("api/users/avatar")
    fun updateUserAvatar(@Part filePart: MultipartBody.Part,
            @Header("Authorization") authorization: String? = null): Single<Response<UpdateUserResponse>>

    @Headers("Accept: application/vnd.joinloop.com.v0+json")
    @PATCH("api/users")
    fun updateUserName(@Body request: UserRequest,
            @Header("Authorization") authorization: String? = null): Single<Response<UpdateUserResponse>>

    /**
     * Shares its path with registerTokenGoogle; only the request body type differs, and Gson
     * serializes whichever one is passed.
     */
    @Headers("Accept: application/vnd.joinloop.com.v0+json")
    @POST("api/users/register_token")
    fun registerToken(@Body request: RegisterTokenRequest,
            @Header("Authorization") authorization: String? = null): Single<Response<RegisterTokenResponse>>

    @Headers("Accept: application/vnd.joinloop.com.v0+json")
    @POST("api/users/register_token")
    fun registerTokenGoogle(@Body request: GoogleRegisterTokenRequest,
            @Header("Authorization") authorization: String? = null): Single<Response<RegisterTokenResponse>>
}
