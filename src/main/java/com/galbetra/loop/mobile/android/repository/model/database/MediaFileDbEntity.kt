/*
 * Room entity for media_file rows keyed by id. The image is embedded without a prefix, so url,
 * contentType, width and height are its own columns.
 */
package com.galbetra.loop.mobile.android.repository.model.database

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The false defaults on deleted and hidden are part of the table schema and apply to rows written
 * without those columns.
 */
@Entity(tableName = "media_file")
data class MediaFileDbEntity(
        @PrimaryKey
        val id: Long,
        val fileType: String,
        val caption: String?,
        val ratio: Double?,
        val createdAt: Long,
        val updatedAt: Long,
        val videoUrl: String?,
        val ownerUid: String,
        @Embedded
        val image: ImageDbEntity,
        @ColumnInfo(defaultValue = "false")
        var deleted: Boolean,
        @ColumnInfo(defaultValue = "false")
        var hidden: Boolean
)
