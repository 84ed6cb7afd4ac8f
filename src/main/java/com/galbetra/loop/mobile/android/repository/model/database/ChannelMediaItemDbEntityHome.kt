package com.galbetra.loop.mobile.android.repository.model.database

import android.os.Parcelable
import androidx.room.Entity
import androidx.room.Index
import kotlinx.android.parcel.Parcelize

/**
 * Separate table from ChannelMediaItemDbEntity despite matching columns and keys.
 */
@Parcelize
@Entity(
    primaryKeys = ["channelId", "mediaItemId"],
    indices = [Index(value = ["channelId"]), Index(value = ["mediaItemId"])]
)
/**
 * Not a data class, so equality is by reference even though it is parcelable.
 */
class ChannelMediaItemDbEntityHome(
    val channelId: Long,
    val mediaItemId: Long
) : Parcelable
