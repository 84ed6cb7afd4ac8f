package com.galbetra.loop.mobile.android.repository.model.database

import android.os.Parcelable
import androidx.room.Entity
import androidx.room.Index
import kotlinx.android.parcel.Parcelize

/**
 * Same key as ChannelMediaFileDbEntity but its own table, so the two sets of rows never mix.
 */
@Parcelize
@Entity(
    primaryKeys = ["channelId", "mediaFileId"],
    indices = [Index(value = ["channelId"]), Index(value = ["mediaFileId"])]
)
/**
 * Parcelable, so it can travel in a Bundle or Intent.
 */
data class ChannelMediaFileDbEntityHome(
    val channelId: Long,
    val mediaFileId: Long
) : Parcelable
