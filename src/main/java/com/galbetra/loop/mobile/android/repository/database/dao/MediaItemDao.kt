/*
 * Room DAO for media_items_table, which stores media items with a soft-delete flag, isDeleted, as
 * well as allowing a hard delete. Writes go through insert, which replaces any row with the same
 * primary key, through the two flag updates, or through delete. Reads come back either as a
 * Flowable, which Room emits again whenever the table changes, or as a Single holding one
 * snapshot. Every read compares isDeleted for equality with includeDeleted, so the default false
 * returns only live rows and true returns only soft-deleted rows, never both together.
 */
package com.galbetra.loop.mobile.android.repository.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.galbetra.loop.mobile.android.repository.model.database.MediaItemDbEntity
import io.reactivex.Flowable
import io.reactivex.Single

@Dao
interface MediaItemDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(mediaItem: MediaItemDbEntity)

    /**
     * Removes the rows themselves, matched by primary key, whereas deleteFile only sets their
     * flag.
     */
    @Delete
    fun delete(mediaItemList: List<MediaItemDbEntity>)

    /**
     * Soft delete: the row stays in the table but drops out of reads that pass includeDeleted as
     * false; an id with no row changes nothing.
     */
    @Query(value = """
        UPDATE media_items_table
        SET isDeleted  = 1
        WHERE id = :mediaItemId
    """
    )
    fun deleteFile(mediaItemId: Long)

    /**
     * There is no ORDER BY, so the list comes in whatever order SQLite returns;
     * observeChannelMediaItemsTwo applies the same filter sorted oldest first.
     */
    @Query(value = """
        SELECT * 
        FROM media_items_table 
        WHERE channelId = :channelId
        AND isDeleted = :includeDeleted
    """)
    fun observeChannelMediaItems(channelId: Long, includeDeleted:Boolean = false): Flowable<List<MediaItemDbEntity>>

    @Query(
        value = """
        SELECT * 
        FROM media_items_table 
        WHERE channelId = :channelId
        AND isDeleted = :includeDeleted
        ORDER BY createdAtMs ASC
    """)
    fun observeChannelMediaItemsTwo(channelId: Long, includeDeleted:Boolean = false): Flowable<List<MediaItemDbEntity>>

    /**
     * Sets the flag to either value, so passing false brings a soft-deleted item back into the
     * default reads.
     */
    @Query("""
        UPDATE media_items_table SET 
        isDeleted = :includeDeleted 
        WHERE id = :mediaItemId
    """
    )
    fun update(includeDeleted: Boolean, mediaItemId: Long)

    /**
     * LIMIT 1 makes each emission a list of zero or one item, so a channel with no matching rows
     * emits an empty list rather than an error; when several rows share the top createdAtMs, which
     * one is returned is not fixed.
     */
    @Query(value = """
        SELECT * 
        FROM media_items_table 
        WHERE channelId = :channelId
        AND isDeleted = :includeDeleted
        ORDER BY createdAtMs DESC
        LIMIT 1
    """)
    fun observeNewestCreatedMediaItem(channelId: Long, includeDeleted:Boolean = false): Flowable<List<MediaItemDbEntity>>

    @Query(value = """
        SELECT * 
        FROM media_items_table 
        WHERE isDeleted = :includeDeleted
        ORDER BY createdAtMs DESC
        LIMIT 1
    """)
    fun observeNewestCreatedMediaItem(includeDeleted:Boolean = false): Flowable<List<MediaItemDbEntity>>

    @Query(value = """
        SELECT * 
        FROM media_items_table 
        WHERE channelId = :channelId
        AND isDeleted = :includeDeleted
        ORDER BY updatedAtMs DESC
        LIMIT 1
    """)
    fun observeNewestUpdatedMediaItem(channelId: Long, includeDeleted:Boolean = false): Flowable<List<MediaItemDbEntity>>

    @Query(value = """
        SELECT * 
        FROM media_items_table 
        WHERE isDeleted = :includeDeleted
        ORDER BY updatedAtMs DESC
        LIMIT 1
    """)
    fun observeNewestUpdatedMediaItem(includeDeleted:Boolean = false): Flowable<List<MediaItemDbEntity>>

    @Query(value = """
        SELECT * 
        FROM media_items_table 
        WHERE channelId = :channelId
        AND isDeleted = :includeDeleted
        ORDER BY updatedAtMs ASC
        LIMIT 1
    """)
    fun observeOldestUpdatedMediaItem(channelId: Long, includeDeleted:Boolean = false): Flowable<List<MediaItemDbEntity>>

    @Query(value = """
        SELECT * 
        FROM media_items_table 
        WHERE isDeleted = :includeDeleted
        ORDER BY updatedAtMs ASC
        LIMIT 1
    """)
    fun observeOldestUpdatedMediaItem(includeDeleted:Boolean = false): Flowable<List<MediaItemDbEntity>>

    /**
     * Ids with no row, or whose flag differs from includeDeleted, are simply absent, so the result
     * can be shorter than mediaItemIds; an empty id list yields an empty result.
     */
    @Query(
        value = """
        SELECT * 
        FROM media_items_table 
        WHERE id in (:mediaItemIds)
        AND isDeleted = :includeDeleted
        ORDER BY createdAtMs DESC
    """)
    fun getMediaItemsForMediaItemsId(mediaItemIds:List<Long>, includeDeleted:Boolean = false): Single<List<MediaItemDbEntity>>

    @Query(value = """
        SELECT * 
        FROM media_items_table
        WHERE channelId = :channelId
        AND isDeleted = :includeDeleted
        ORDER BY createdAtMs DESC
    """)
    fun getChannelMediaItems(channelId: Long, includeDeleted: Boolean = false): Single<List<MediaItemDbEntity>>


    @Query(value = """
        SELECT * 
        FROM media_items_table
        WHERE isDeleted = :includeDeleted
        ORDER BY createdAtMs DESC
    """)
    fun observeMediaItems(includeDeleted: Boolean = false): Flowable<List<MediaItemDbEntity>>

    /**
     * Keeps rows from every source except the one passed in; a row whose source is NULL also fails
     * the != test in SQL and is left out.
     */
    @Query("""
        SELECT * 
        FROM media_items_table
        WHERE source != :exceptSource
        AND isDeleted = :includeDeleted
        ORDER BY createdAtMs DESC
    """)
    fun observeMediaItemsExceptYoutube(exceptSource: String, includeDeleted: Boolean = false): Flowable<List<MediaItemDbEntity>>
}
