/*
 * Reads and writes rows of the Channels table. Inserts replace a row that clashes on a key. Reads
 * come either as a one-shot Single or as a Flowable that Room re-emits whenever Channels changes,
 * and most reads keep only rows whose is_deleted matches the given flag.
 */
package com.galbetra.loop.mobile.android.repository.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import com.galbetra.loop.mobile.android.repository.model.database.ChannelDbEntity

import io.reactivex.Flowable
import io.reactivex.Single

@Dao
interface ChannelDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(channel: ChannelDbEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(channel: List<ChannelDbEntity>)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(channel: ChannelDbEntity)

    /**
     * When no row has this _id, Room signals an error on the Single rather than emitting null.
     */
    @Query("SELECT * FROM Channels WHERE _id = :id")
    fun getById(id: Long): Single<ChannelDbEntity>

    /**
     * Runs the same query as the Single variant below, sorted by updated_at with the newest first.
     * The Boolean argument is never null, so IS behaves like =, and a row with a NULL is_deleted
     * matches neither true nor false.
     */
    @Query("SELECT * FROM Channels WHERE is_deleted IS :isDeleted ORDER BY updated_at DESC")
    fun observeSortedByCreatedAtDesc(isDeleted: Boolean): Flowable<List<ChannelDbEntity>>

    @Query("SELECT * FROM Channels WHERE is_deleted IS :isDeleted ORDER BY updated_at DESC")
    fun observeSortedByCreatedAtDescOnce(isDeleted: Boolean): Single<List<ChannelDbEntity>>

    @Query("SELECT * FROM Channels WHERE is_deleted IS :isDeleted ORDER BY channelName ASC")
    fun observeSortedByNamesAsc(isDeleted: Boolean): Flowable<List<ChannelDbEntity>>

    /**
     * Unlike the overload below, this returns deleted and non-deleted channels alike.
     */
    @Query("SELECT * FROM Channels ORDER BY updated_at DESC")
    fun observeSortedByUpdatedAtDesc(): Flowable<List<ChannelDbEntity>>

    @Query("SELECT * FROM Channels WHERE is_deleted IS :isDeleted ORDER BY updated_at DESC")
    fun observeSortedByUpdatedAtDesc(isDeleted: Boolean): Flowable<List<ChannelDbEntity>>

    /**
     * Returns the number of rows removed, which is 0 when the id is absent.
     */
    @Query("DELETE FROM Channels WHERE _id = :channelId ")
    fun deleteChannelWithChannelId(channelId: Long): Int
}
