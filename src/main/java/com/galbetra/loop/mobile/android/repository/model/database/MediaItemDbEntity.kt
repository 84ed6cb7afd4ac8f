/*
 * Holds one media item record: source type and id, owner, image, timestamps, optional title,
 * caption and video URL, and flags.
 */
package com.galbetra.loop.mobile.android.repository.model.database

data class MediaItemDbEntity(
    val id: Long,
    val title : String?,
    val caption: String?,
    val sourceType: String,
    val sourceId: String,
    val createdAt: Long,
    val updatedAt: Long,
    val ownerUid: String,
    val image: ImageDbEntity,
    val videoUrl: String?,
    val deleted: Boolean,
    val hidden: Boolean
)
