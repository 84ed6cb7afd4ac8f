/*
 * Writes ChannelMediaFile rows in batches, replacing rows that clash on a key, and deletes the
 * rows whose id column equals the argument, returning how many were removed.
 */
package com.galbetra.loop.mobile.android.repository.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.galbetra.loop.mobile.android.repository.model.database.ChannelMediaFileDbEntity

@Dao
interface ChannelMediaFileDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(channelMediaFile: List<ChannelMediaFileDbEntity>)

    @Query("DELETE FROM ChannelMediaFile WHERE id = :channelId ")
    fun deleteForChannelId(channelId: Long): Int
}
