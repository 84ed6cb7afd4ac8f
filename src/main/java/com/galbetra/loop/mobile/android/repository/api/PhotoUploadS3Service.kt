/*
 * Multipart form upload posted to the root path of the caller's base URL, with the signed fields
 * first. Retrofit writes parts in parameter order, so the file goes last, and a null contentType
 * part is left out of the form.
 */
package com.galbetra.loop.mobile.android.repository.api

import io.reactivex.Single

import okhttp3.MultipartBody

import retrofit2.Response
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface PhotoUploadS3Service {

    @Multipart
    @POST("/")
    fun uploadPhoto(@Part(PartKeys.KEY) key: String,
                    @Part(PartKeys.POLICY) policy: String,
                    @Part(PartKeys.FILENAME) fileName: String,
                    @Part(PartKeys.CREDENTIAL) xAmzCredential: String,
                    @Part(PartKeys.ALGORITHM) xAmzAlgorithm: String,
                    @Part(PartKeys.DATE) xAmzDate: String,
                    @Part(PartKeys.SIGNATURE) xAmzSignature: String,
                    @Part(PartKeys.CONTENT_TYPE) contentType: String?,
                    @Part file: MultipartBody.Part)
            : Single<Response<Unit>>
}
