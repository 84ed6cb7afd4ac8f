package com.galbetra.loop.mobile.android.repository.model.database

import androidx.room.Entity
import androidx.room.Index

/**
 * Join table pairing channels with media items, with composite key and indices on both columns. It
 * is a plain class, so equality is by reference.
 */
@Entity(
        primaryKeys = ["channelId", "mediaItemId"],
        indices = [Index(value = ["channelId"]), Index(value = ["mediaItemId"])]
)
class ChannelMediaItemDbEntity(
        val channelId: Long,
        val mediaItemId: Long
)
