package com.galbetra.loop.mobile.android.screens.home.newchannel.googlechannel.api.retrofit

import com.galbetra.loop.mobile.android.screens.home.newchannel.googlechannel.api.model.AlbumList
import com.galbetra.loop.mobile.android.screens.home.newchannel.googlechannel.api.model.GoogleSignInAccessTokenDataClass
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * Google's OAuth token endpoint and the Photos Library album list. Each call takes its absolute
 * URL, so the Retrofit base URL is never used for these requests.
 */
interface GetDataService {

    /**
     * Trades a stored refresh token for a new access token (grant_type "refresh_token").
     */
    @FormUrlEncoded
    @POST
    fun getAccessTokenGoogle(
        @Url url: String,
        @Field("grant_type") grantType: String,
        @Field("client_id") clientId: String,
        @Field("client_secret") clientSecret: String,
        @Field("refresh_token") refreshToken: String
    ): Call<GoogleSignInAccessTokenDataClass>

    /**
     * Trades the sign-in auth code for access and refresh tokens (grant_type "authorization_code").
     */
    @FormUrlEncoded
    @POST
    fun getRefreshTokenGoogle(
        @Url url: String,
        @Field("grant_type") grantType: String,
        @Field("client_id") clientId: String,
        @Field("client_secret") clientSecret: String,
        @Field("redirect_uri") redirectUri: String,
        @Field("code") code: String
    ): Call<GoogleSignInAccessTokenDataClass>

    /**
     * Lists the user's albums; authorization is "Bearer <access token>".
     */
    @GET
    fun getGoogleAlbumList(
        @Url url: String,
        @Header("Authorization") authorization: String
    ): Call<AlbumList>
}
