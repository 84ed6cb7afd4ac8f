/*
 * Room join table linking channels to contributors, with one row per channelId and contributorId
 * pair because the composite key keeps each pair unique. Deleting a channel also deletes its rows.
 * Changing a contributor's id updates the matching rows. Each column has its own index, so lookups
 * work from either side.
 */
package com.galbetra.loop.mobile.android.repository.model.database

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index

@Entity(
    primaryKeys = ["channelId", "contributorId"],
    foreignKeys = [
        ForeignKey(entity = ChannelDbEntity::class,
            parentColumns = arrayOf("id"),
            childColumns = arrayOf("channelId"),
            onDelete = ForeignKey.CASCADE),
        ForeignKey(entity = ContributorDbEntity::class,
            parentColumns = arrayOf("id"),
            childColumns = arrayOf("contributorId"),
            onUpdate = ForeignKey.CASCADE)
    ],
    indices = [
        Index(value = ["channelId"]),
        Index(value = ["contributorId"])
    ]
)
data class ChannelContributorDbEntity(
    val channelId: Long,
    val contributorId: Long
)
