/*
 * Has the same fields as MediaItemDbEntity but is a separate data class, so the two never compare
 * equal, even with identical values.
 */
package com.galbetra.loop.mobile.android.repository.model.database

data class MediaItemDbEntityHome (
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
    val hidden: Boolean)
