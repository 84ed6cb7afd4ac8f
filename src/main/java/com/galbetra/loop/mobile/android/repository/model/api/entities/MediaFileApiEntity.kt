/*
 * Models a media file record as Gson reads it from JSON, with nested classes mirroring each nested
 * JSON object. The file name, size, ratio, videos and images are nullable, while the owner and the
 * channel id list are declared non-null. Callers reach the file URL through filename.filename.url
 * and the video URL through videos.video.url.
 */
package com.galbetra.loop.mobile.android.repository.model.api.entities

import com.google.gson.annotations.SerializedName

/**
 * Only the annotated keys are read; Gson ignores any other keys in the JSON.
 */
data class MediaFileApiEntity(
        @SerializedName("id")
        val id: Long,
        @SerializedName("filename")
        val filename: FileNameApiEntity?,
        @SerializedName("filetype")
        val fileType: String,
        @SerializedName("size")
        val size: Long?,
        @SerializedName("ratio")
        val ratio: Double?,
        @SerializedName("caption")
        val caption: String,
        @SerializedName("last_updated")
        val lastUpdated: Long,
        @SerializedName("videos")
        val videos: VideosApiEntity?,
        @SerializedName("images")
        val images: ImageResolutionsApiEntity?,
        @SerializedName("created_at")
        val createdAt: Long,
        @SerializedName("updated_at")
        val updatedAt: Long,
        @SerializedName("owner")
        val owner: OwnerApiEntity,
        @SerializedName("deleted")
        val deleted: Boolean,
        @SerializedName("hidden")
        val hidden: Boolean,
        @SerializedName("channel_ids")
        val channelIds: ArrayList<Long>
) {
    data class OwnerApiEntity(
            @SerializedName("uid")
            val uid: String
    )

    /**
     * Each of the four sizes can be null on its own, so a caller must check the one it wants.
     */
    data class ImageResolutionsApiEntity(
            @SerializedName("small")
            val small: ImageApiEntity?,
            @SerializedName("medium")
            val medium: ImageApiEntity?,
            @SerializedName("large")
            val large: ImageApiEntity?,
            @SerializedName("xlarge")
            val xlarge: ImageApiEntity?
    )

    /**
     * Both thumbnail and video read the JSON key "large", each inside its own object.
     */
    data class VideosApiEntity(
            @SerializedName("thumbnail")
            val thumbnail: ThumbnailApiEntity,
            @SerializedName("large")
            val video: VideoApiEntity
    )

    data class ThumbnailApiEntity(
            @SerializedName("large")
            val image: ImageApiEntity
    )

    data class VideoApiEntity(
            @SerializedName("url")
            val url: String
    )

    /**
     * The JSON nests "filename" twice, so this wrapper holds only the inner object that carries
     * the URL.
     */
    data class FileNameApiEntity(
            @SerializedName("filename")
            val filename: InnerFileNameApiEntity
    )

    data class InnerFileNameApiEntity(
            @SerializedName("url")
            val url: String
    )
}
