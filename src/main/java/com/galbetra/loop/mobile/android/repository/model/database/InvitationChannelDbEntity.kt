/*
 * Row model for an invitation channel keyed by id. Its thumbnail is embedded with the prefix
 * previewImage, added with no separator, so the url field is stored in a previewImageurl column.
 */
package com.galbetra.loop.mobile.android.repository.model.database

import androidx.room.Embedded
import androidx.room.PrimaryKey

data class InvitationChannelDbEntity(
        @PrimaryKey
        val id: Long,
        val name: String,
        val lastUpdated: Long,
        val createdAt: Long,
        val updatedAt: Long,
        val flag: Int,
        val subscribed: Boolean,
        val sourceType: String,
        @Embedded(prefix = "previewImage")
        val thumbnail: ImageDbEntity?,
        val contributorsCount: Long,
        val images_count: Long,
        val videos_count: Long,
        val contributors_uids: String
)
