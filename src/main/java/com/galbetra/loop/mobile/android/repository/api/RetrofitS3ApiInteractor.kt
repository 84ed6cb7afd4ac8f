package com.galbetra.loop.mobile.android.repository.api

import com.google.gson.f_2

import g.a.b0

import j.h0.a
import j.x
import j.y

import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

/**
 * The upload URL differs per upload, so a Retrofit instance and client are built for every call.
 */
class RetrofitS3ApiInteractor {

    private fun getRetrofit(baseUrl: String) = Retrofit.Builder()
            .addCallAdapterFactory(getRxJava2Adapter())
            .addConverterFactory(GsonStringConverterFactory.create(f_2()))
            .client(getLoggingHttpClient())
            .baseUrl(baseUrl)
            .build()

    private fun getLoggingHttpClient(): y {
        // Logging interceptor left at its default level
        val logging = a()
        val client = y.b()
        client.a(logging)
        return client.b()
    }

    private fun getRxJava2Adapter(): RxJava2CallAdapterFactory {
        return RxJava2CallAdapterFactory.createWithScheduler(g.a.m0.a.c())
    }

    fun uploadPhoto(url: String,
                    key: String,
                    policy: String,
                    fileName: String,
                    credential: String,
                    algorithm: String,
                    date: String,
                    signature: String,
                    file: x.b,
                    contentType: String? = null
    ): b0<Response<Unit>> {
        // Arguments follow the interface order, where contentType comes before the file part.
        return getRetrofit(url).create(PhotoUploadS3Service::class.java).uploadPhoto(
                key,
                policy,
                fileName,
                credential,
                algorithm,
                date,
                signature,
                contentType,
                file)
    }
}
