/*
 * Join table pairing channels with media files, where the composite key stops duplicate pairs. It
 * declares no foreign keys, so no rows cascade.
 */
package com.galbetra.loop.mobile.android.repository.model.database

import androidx.room.Entity
import androidx.room.Index

@Entity(
    primaryKeys = ["channelId", "mediaFileId"],
    indices = [Index(value = ["channelId"]), Index(value = ["mediaFileId"])]
)
data class ChannelMediaFileDbEntity(
    val channelId: Long,
    val mediaFileId: Long
)
