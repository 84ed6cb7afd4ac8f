package com.galbetra.loop.mobile.android.repository.model.domain

/**
 * One photo or video of the feed, from either a media file or a media item.
 */
data class Media(
    val id: Long,
    val videoUrl: String?,
    val sourceType: String,
    val caption: String?,
    val createdAt: Long,
    val imageRatio: Double,
    val imageUrl: String,
    val ownerUid: String,
    val updatedAt: Long,
    val hidden: Boolean
)
