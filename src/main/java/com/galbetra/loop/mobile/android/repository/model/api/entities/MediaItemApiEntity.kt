/*
 * Gson fills these classes from the backend's JSON, matching each property to its SerializedName
 * key. The owner reuses MediaFileApiEntity.OwnerApiEntity. The images and videos each group up to
 * four sizes of one picture or clip, and each size gives a URL with an optional content type and
 * pixel size.
 */
package com.galbetra.loop.mobile.android.repository.model.api.entities

import com.google.gson.annotations.SerializedName

/**
 * A media item of a social-source album (Facebook, Instagram, ...); its images and videos come in
 * several resolutions.
 */
data class MediaItemApiEntity(
    @SerializedName("id")
    val id: Long,
    @SerializedName("title")
    val title: String?,
    @SerializedName("caption")
    val caption: String?,
    @SerializedName("source_type")
    val sourceType: String,
    @SerializedName("source_id")
    val sourceId: String,
    @SerializedName("owner")
    val owner: MediaFileApiEntity.OwnerApiEntity,
    @SerializedName("created_at")
    val createdAt: Long,
    @SerializedName("updated_at")
    val updatedAt: Long,
    @SerializedName("deleted")
    val deleted: Boolean,
    @SerializedName("hidden")
    val hidden: Boolean,
    @SerializedName("channel_ids")
    val channelIds: ArrayList<Long>,
    @SerializedName("images")
    val images: MediaResolutionsApiEntity?,
    @SerializedName("videos")
    val videos: MediaResolutionsApiEntity?
) {
    /**
     * Any of the four sizes may be null, and so may the whole group on the item, so a reader has
     * to handle both absent levels.
     */
    data class MediaResolutionsApiEntity(
        @SerializedName("small")
        val small: MediaItemInfoApiEntity?,
        @SerializedName("medium")
        val medium: MediaItemInfoApiEntity?,
        @SerializedName("large")
        val large: MediaItemInfoApiEntity?,
        @SerializedName("xlarge")
        val xlarge: MediaItemInfoApiEntity?
    )

    /**
     * Only url is declared non-null; content type, width and height are optional, so a size can
     * come without dimensions.
     */
    data class MediaItemInfoApiEntity(
        @SerializedName("url")
        val url: String,
        @SerializedName("content_type")
        val contentType: String?,
        @SerializedName("width")
        val width: Int?,
        @SerializedName("height")
        val height: Int?
    )
}
