/*
 * Writes ChannelMediaItem rows in batches, replacing rows that clash on a key, and deletes the
 * rows whose id column equals the argument, returning how many were removed.
 */
package com.galbetra.loop.mobile.android.repository.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.galbetra.loop.mobile.android.repository.model.database.ChannelMediaItemDbEntity

@Dao
interface ChannelMediaItemDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(channelMediaItem: List<ChannelMediaItemDbEntity>)

    @Query("DELETE FROM ChannelMediaItem WHERE id = :channelId ")
    fun deleteForChannelId(channelId: Long): Int
}
