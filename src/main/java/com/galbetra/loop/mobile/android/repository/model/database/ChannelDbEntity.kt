/*
 * Row of the "channel" table, keyed by a caller-supplied id because autoGenerate is false. It is
 * the parent that ChannelContributorDbEntity rows point at, so deleting a channel removes those
 * link rows.
 */
package com.galbetra.loop.mobile.android.repository.model.database

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "channel")
data class ChannelDbEntity(
    @PrimaryKey(autoGenerate = false)
    val id: Long,
    val name: String,
    val lastUpdated: Long,
    val createdAt: Long,
    val updatedAt: Long,
    val flag: Int,
    val subscribed: Boolean,
    val sourceType: String,
    val thumbnail: ImageDbEntity?,
    val contributorsCount: Long,
    val images_count: Long,
    val videos_count: Long,
    val contributors_uids: String
)
