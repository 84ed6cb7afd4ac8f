/*
 * One lazily built Retrofit with a Gson converter serves GetDataService.
 */
package com.galbetra.loop.mobile.android.screens.home.newchannel.googlechannel.api.retrofit

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * One Retrofit for the Google calls of GetDataService. They pass absolute URLs, so the base URL
 * only has to be a valid one.
 */
object RetrofitClientInstance {

    private const val BASE_URL = "https://www.googleapis.com/"

    private var retrofit: Retrofit? = null

    val retrofitInstance: Retrofit?
        get() {
            // The instance is built on the first access and the same one is returned after that.
            // Since it is assigned before it is returned, the nullable getter never yields null.
            if (retrofit == null) {
                retrofit = Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
            }
            return retrofit
        }
}
