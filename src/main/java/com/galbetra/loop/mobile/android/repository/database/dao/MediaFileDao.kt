/*
 * Keeps MediaFile rows and serves them filtered by the attachedToMediaItemId column, which the
 * queries treat as a Boolean flag, and optionally by channelId. Every read that takes the flag
 * defaults it to false when the caller omits it. The newest and oldest queries use LIMIT 1 but
 * still return lists, so an empty match emits an empty list instead of an error. Writes set the
 * flag with update, or remove rows by id or by entity.
 */
package com.galbetra.loop.mobile.android.repository.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.galbetra.loop.mobile.android.repository.model.database.MediaFileDbEntity

import io.reactivex.Flowable
import io.reactivex.Single

@Dao
interface MediaFileDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(mediaFile: MediaFileDbEntity)

    @Query("SELECT * FROM MediaFile WHERE attachedToMediaItemId IS :attachToMediaItem")
    fun observeMediaFiles(attachToMediaItem: Boolean = false): Flowable<List<MediaFileDbEntity>>

    @Query("DELETE FROM MediaFile WHERE _id = :id")
    fun deleteFile(id: Long)

    /**
     * Changes only the flag on one row and leaves the other columns as stored; an unknown id
     * updates nothing.
     */
    @Query("UPDATE MediaFile SET attachedToMediaItemId = :hasAttachedMediaItem WHERE _id = :id")
    fun update(hasAttachedMediaItem: Boolean, id: Long)

    /**
     * Sorted with the oldest update first; observeChannelMediaFilesTwo below runs the same filter
     * with the newest first.
     */
    @Query("SELECT * FROM MediaFile WHERE channelId IS :channelId AND attachedToMediaItemId IS :attachToMediaItem  ORDER BY updatedAt ASC")
    fun observeChannelMediaFiles(channelId: Long, attachToMediaItem: Boolean = false): Flowable<List<MediaFileDbEntity>>

    @Query("SELECT * FROM MediaFile WHERE channelId IS :channelId AND attachedToMediaItemId IS :attachToMediaItem  ORDER BY updatedAt DESC")
    fun observeChannelMediaFilesTwo(channelId: Long, attachToMediaItem: Boolean = false): Flowable<List<MediaFileDbEntity>>

    @Query("SELECT * FROM MediaFile WHERE channelId IS :channelId AND attachedToMediaItemId IS :attachToMediaItem  ORDER BY updatedAt ASC")
    fun getChannelMediaFiles(channelId: Long, attachToMediaItem: Boolean = false): Single<List<MediaFileDbEntity>>

    /**
     * There is no ORDER BY, so rows come back in whatever order SQLite picks. Ids that are absent,
     * or whose flag differs, are simply missing from the result.
     */
    @Query("SELECT * FROM MediaFile WHERE _id IN (:ids) AND attachedToMediaItemId IS :attachToMediaItem")
    fun getMediaFilesForMediaFilesId(ids: List<Long>, attachToMediaItem: Boolean = false): Single<List<MediaFileDbEntity>>

    /**
     * Room matches each entity by its primary key, and entities with no stored row are ignored.
     */
    @Delete
    fun delete(mediaFiles: List<MediaFileDbEntity>)

    /**
     * Example: unattached files in channel 3 updated at 5, 9 and 7 give a list holding the file at
     * 5 here, and the file at 9 from observeNewestUpdatedMediaFile(3). When files tie on
     * updatedAt, either one may be returned.
     */
    @Query("SELECT * FROM MediaFile  WHERE attachedToMediaItemId IS :attachToMediaItem AND channelId IS :channelId ORDER BY updatedAt ASC LIMIT 1 ")
    fun observeOldestUpdatedMediaFile(channelId: Long, attachToMediaItem: Boolean = false): Flowable<List<MediaFileDbEntity>>

    @Query("SELECT * FROM MediaFile WHERE attachedToMediaItemId IS :attachToMediaItem ORDER BY updatedAt ASC LIMIT 1 ")
    fun observeOldestUpdatedMediaFile(attachToMediaItem: Boolean = false): Flowable<List<MediaFileDbEntity>>

    @Query("SELECT * FROM MediaFile  WHERE attachedToMediaItemId IS :attachToMediaItem AND channelId IS :channelId ORDER BY updatedAt DESC LIMIT 1 ")
    fun observeNewestUpdatedMediaFile(channelId: Long, attachToMediaItem: Boolean = false): Flowable<List<MediaFileDbEntity>>

    @Query("SELECT * FROM MediaFile WHERE attachedToMediaItemId IS :attachToMediaItem ORDER BY updatedAt DESC LIMIT 1")
    fun observeNewestUpdatedMediaFile(attachToMediaItem: Boolean = false): Flowable<List<MediaFileDbEntity>>

    /**
     * Orders by createdAt rather than updatedAt, so editing an older file does not make it the
     * result here.
     */
    @Query("SELECT * FROM MediaFile  WHERE attachedToMediaItemId IS :attachToMediaItem AND channelId IS :channelId ORDER BY createdAt DESC LIMIT 1 ")
    fun observeNewestCreatedMediaFile(channelId: Long, attachToMediaItem: Boolean = false): Flowable<List<MediaFileDbEntity>>

    @Query("SELECT * FROM MediaFile WHERE attachedToMediaItemId IS :attachToMediaItem ORDER BY createdAt DESC LIMIT 1")
    fun observeNewestCreatedMediaFile(attachToMediaItem: Boolean = false): Flowable<List<MediaFileDbEntity>>
}
