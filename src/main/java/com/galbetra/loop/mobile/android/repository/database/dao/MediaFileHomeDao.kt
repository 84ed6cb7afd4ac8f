/*
 * Runs the MediaFile-style queries against the separate MediaHomeFile table. Inserts replace
 * clashing rows. A Boolean column, attachedToMediaItemId, splits files into attached and
 * unattached sets, and reads can optionally narrow to one channelId. Each read that takes the flag
 * assumes false unless told otherwise, and the Flowables here re-emit after writes to
 * MediaHomeFile.
 */
package com.galbetra.loop.mobile.android.repository.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.galbetra.loop.mobile.android.repository.model.database.MediaFileDbEntityHome

import io.reactivex.Flowable
import io.reactivex.Single

@Dao
interface MediaFileHomeDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(mediaFile: MediaFileDbEntityHome)

    /**
     * Ignores the channel and returns every row with the given flag, in no fixed order.
     */
    @Query("SELECT * FROM MediaHomeFile WHERE attachedToMediaItemId IS :attachToMediaItem")
    fun observeMediaFiles(attachToMediaItem: Boolean = false): Flowable<List<MediaFileDbEntityHome>>

    /**
     * Deleting an id that does not exist changes nothing.
     */
    @Query("DELETE FROM MediaHomeFile WHERE _id = :id")
    fun deleteFile(id: Long)

    @Query("UPDATE MediaHomeFile SET attachedToMediaItemId = :hasAttachedMediaItem WHERE _id = :id")
    fun update(hasAttachedMediaItem: Boolean, id: Long)

    /**
     * Returns the oldest updatedAt first; this DAO has no newest-first list variant.
     */
    @Query("SELECT * FROM MediaHomeFile WHERE channelId IS :channelId AND attachedToMediaItemId IS :attachToMediaItem ORDER BY updatedAt ASC")

    fun observeChannelMediaFiles(
        channelId: Long,
        attachToMediaItem: Boolean = false
    ): Flowable<List<MediaFileDbEntityHome>>

    @Query("SELECT * FROM MediaHomeFile WHERE channelId IS :channelId AND attachedToMediaItemId IS :attachToMediaItem ORDER BY updatedAt ASC")
    fun getChannelMediaFiles(
        channelId: Long,
        attachToMediaItem: Boolean = false
    ): Single<List<MediaFileDbEntityHome>>

    /**
     * An empty ids list matches nothing and yields an empty list, and the order of the result is
     * not defined.
     */
    @Query("SELECT * FROM MediaHomeFile WHERE _id IN (:ids) AND attachedToMediaItemId IS :attachToMediaItem")
    fun getMediaFilesForMediaFilesId(
        ids: List<Long>,
        attachToMediaItem: Boolean = false
    ): Single<List<MediaFileDbEntityHome>>

    @Delete
    fun delete(mediaFiles: List<MediaFileDbEntityHome>)

    /**
     * Scoped to one channel, while the overload below spans all channels; both emit a list of at
     * most one row.
     */
    @Query("SELECT * FROM MediaHomeFile WHERE attachedToMediaItemId IS :attachToMediaItem AND channelId IS :channelId ORDER BY updatedAt ASC LIMIT 1")
    fun observeOldestUpdatedMediaFile(
        channelId: Long,
        attachToMediaItem: Boolean = false
    ): Flowable<List<MediaFileDbEntityHome>>

    @Query("SELECT * FROM MediaHomeFile WHERE attachedToMediaItemId IS :attachToMediaItem ORDER BY updatedAt ASC LIMIT 1 ")
    fun observeOldestUpdatedMediaFile(attachToMediaItem: Boolean = false): Flowable<List<MediaFileDbEntityHome>>

    @Query("SELECT * FROM MediaHomeFile WHERE attachedToMediaItemId IS :attachToMediaItem AND channelId IS :channelId ORDER BY updatedAt DESC LIMIT 1 ")
    fun observeNewestUpdatedMediaFile(
        channelId: Long,
        attachToMediaItem: Boolean = false
    ): Flowable<List<MediaFileDbEntityHome>>

    @Query("SELECT * FROM MediaHomeFile WHERE attachedToMediaItemId IS :attachToMediaItem ORDER BY updatedAt DESC LIMIT 1")
    fun observeNewestUpdatedMediaFile(attachToMediaItem: Boolean = false): Flowable<List<MediaFileDbEntityHome>>

    /**
     * Picks by createdAt, so later edits to a file do not move it. With files created at 2 and 8
     * in the channel, the one created at 8 is emitted.
     */
    @Query("SELECT * FROM MediaHomeFile WHERE attachedToMediaItemId IS :attachToMediaItem AND channelId IS :channelId ORDER BY createdAt DESC LIMIT 1 ")
    fun observeNewestCreatedMediaFile(
        channelId: Long,
        attachToMediaItem: Boolean = false
    ): Flowable<List<MediaFileDbEntityHome>>

    @Query("SELECT * FROM MediaHomeFile WHERE attachedToMediaItemId IS :attachToMediaItem ORDER BY createdAt DESC LIMIT 1")
    fun observeNewestCreatedMediaFile(attachToMediaItem: Boolean = false): Flowable<List<MediaFileDbEntityHome>>
}
