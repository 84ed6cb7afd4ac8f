/*
 * Uploads a file to a storage URL given at call time. Each uploadPhoto builds a new Retrofit and
 * OkHttp client for that URL and forwards the signed form fields to PhotoUploadS3Service. Calls
 * run on the IO scheduler and return the raw Response, so a rejected upload still emits.
 */
package com.galbetra.loop.mobile.android.repository.api

import com.google.gson.Gson

import io.reactivex.Single

import okhttp3.logging.HttpLoggingInterceptor
import okhttp3.MultipartBody
import okhttp3.OkHttpClient

import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

class RetrofitS3ApiInteractor {

    private fun getRetrofit(baseUrl: String) = Retrofit.Builder()
            .addCallAdapterFactory(getRxJava2Adapter())
            .addConverterFactory(GsonStringConverterFactory.create(Gson()))
            .client(getLoggingHttpClient())
            .baseUrl(baseUrl)
            .build()

    private fun getLoggingHttpClient(): OkHttpClient {
        // Logging interceptor left at its default level
        val logging = HttpLoggingInterceptor()
        val client = OkHttpClient.Builder()
        client.addInterceptor(logging)
        return client.build()
    }

    private fun getRxJava2Adapter(): RxJava2CallAdapterFactory {
        return RxJava2CallAdapterFactory.createWithScheduler(io.reactivex.schedulers.Schedulers.io())
    }

    fun uploadPhoto(url: String,
                    key: String,
                    policy: String,
                    fileName: String,
                    credential: String,
                    algorithm: String,
                    date: String,
                    signature: String,
                    file: MultipartBody.Part,
                    contentType: String? = null
    ): Single<Response<Unit>> {
        // Arguments map by position and all but file are Strings, so a reordering still compiles
        // but sends values under the wrong field names; contentType moves ahead of file to fit the
        // service. The service posts to "/", so any path in url is dropped.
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
