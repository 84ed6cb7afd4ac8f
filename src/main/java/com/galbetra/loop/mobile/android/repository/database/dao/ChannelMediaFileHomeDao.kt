/*
 * Batch-writes ChannelHomeMediaFile rows with replace-on-conflict, reads one row by its id column,
 * and deletes by that column, returning the number of rows removed.
 */
package com.galbetra.loop.mobile.android.repository.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.galbetra.loop.mobile.android.repository.model.database.ChannelMediaFileDbEntityHome

import io.reactivex.Single

@Dao
interface ChannelMediaFileHomeDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(channelMediaFile: List<ChannelMediaFileDbEntityHome>)

    /**
     * The Single fails with an error when no row matches, instead of emitting null.
     */
    @Query("SELECT * FROM ChannelHomeMediaFile WHERE id = :channelId ")
    fun getChannelId(channelId: Long): Single<ChannelMediaFileDbEntityHome>

    @Query("DELETE FROM ChannelHomeMediaFile WHERE id = :channelId ")
    fun deleteForChannelId(channelId: Long): Int
}
