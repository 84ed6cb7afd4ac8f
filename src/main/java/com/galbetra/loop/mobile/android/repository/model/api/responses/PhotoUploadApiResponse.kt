/*
 * Holds the reply to a photo upload request: the media file record, a list of channels, and
 * presigned POST data for sending the file to storage.
 */
package com.galbetra.loop.mobile.android.repository.model.api.responses

import com.galbetra.loop.mobile.android.repository.model.api.entities.MediaFileApiEntity
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import com.google.gson.annotations.SerializedName

data class PhotoUploadApiResponse(
    @SerializedName("mediafile")
    val mediaFile: MediaFileApiEntity,
    @SerializedName("channels")
    val channels: List<Channel>,
    @SerializedName("presigned_post")
    val presignedPost: PresignedPost,
) {
    /**
     * The JSON names match the form fields of an S3-style presigned POST. Only contentType is
     * nullable, so Gson leaves it null when that key is absent.
     */
    data class PresignedPost(
        @SerializedName("key") val key: String,
        @SerializedName("url") val url: String,
        @SerializedName("policy") val policy: String,
        @SerializedName("x-amz-meta-original-filename") val filename: String,
        @SerializedName("x-amz-credential") val credential: String,
        @SerializedName("x-amz-algorithm") val algorithm: String,
        @SerializedName("x-amz-date") val date: String,
        @SerializedName("x-amz-signature") val signature: String,
        @SerializedName("Content-Type") val contentType: String?,
    )
}
