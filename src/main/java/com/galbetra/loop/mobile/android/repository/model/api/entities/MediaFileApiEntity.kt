package com.galbetra.loop.mobile.android.repository.model.api.entities

import com.google.gson.u.c

/**
 * Only fields typed with ? are expected to be absent. Images and videos are separate optional
 * blocks, and channelIds is an ArrayList holding channel ids.
 */
data class MediaFileApiEntity(
        @c("id")
        val id: Long,
        @c("filename")
        val filename: FileNameApiEntity?,
        @c("filetype")
        val fileType: String,
        @c("size")
        val size: Long?,
        @c("ratio")
        val ratio: Double?,
        @c("caption")
        val caption: String,
        @c("last_updated")
        val lastUpdated: Long,
        @c("videos")
        val videos: VideosApiEntity?,
        @c("images")
        val images: ImageResolutionsApiEntity?,
        @c("created_at")
        val createdAt: Long,
        @c("updated_at")
        val updatedAt: Long,
        @c("owner")
        val owner: OwnerApiEntity,
        @c("deleted")
        val deleted: Boolean,
        @c("hidden")
        val hidden: Boolean,
        @c("channel_ids")
        val channelIds: ArrayList<Long>
) {
    data class OwnerApiEntity(
            @c("uid")
            val uid: String
    )

    /**
     * Any single size may be missing, so callers must fall back across the four resolutions.
     */
    data class ImageResolutionsApiEntity(
            @c("small")
            val small: ImageApiEntity?,
            @c("medium")
            val medium: ImageApiEntity?,
            @c("large")
            val large: ImageApiEntity?,
            @c("xlarge")
            val xlarge: ImageApiEntity?
    )

    /**
     * The property names differ from the keys: video is read from the "large" key.
     */
    data class VideosApiEntity(
            @c("thumbnail")
            val thumbnail: ThumbnailApiEntity,
            @c("large")
            val video: VideoApiEntity
    )

    /**
     * The image is read from the thumbnail's "large" key.
     */
    data class ThumbnailApiEntity(
            @c("large")
            val image: ImageApiEntity
    )

    data class VideoApiEntity(
            @c("url")
            val url: String
    )

    /**
     * The file URL sits two levels deep, at filename.filename.url.
     */
    data class FileNameApiEntity(
            @c("filename")
            val filename: InnerFileNameApiEntity
    )

    data class InnerFileNameApiEntity(
            @c("url")
            val url: String
    )
}
