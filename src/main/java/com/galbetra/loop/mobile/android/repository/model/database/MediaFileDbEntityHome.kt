/*
 * Holds one media file record; hidden is its only var, so it can be set in place, and equals and
 * hashCode follow it.
 */
package com.galbetra.loop.mobile.android.repository.model.database

data class MediaFileDbEntityHome(
    val id: Long,
    val fileType: String,
    val caption: String?,
    val ratio: Double?,
    val createdAt: Long,
    val updatedAt: Long,
    val videoUrl: String?,
    val ownerUid: String,
    val image: ImageDbEntity,
    val deleted: Boolean,
    var hidden: Boolean,

)
