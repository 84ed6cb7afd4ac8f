/*
 * Room DAO for media_items_home_table, holding MediaItemDbEntityHome rows behind the same set of
 * queries as MediaItemDao except for observeChannelMediaItemsTwo. An item is hidden by setting
 * isDeleted, and removed for good through delete. Each read filters on isDeleted = includeDeleted,
 * so a call with the default sees live items only. Flowable reads push a fresh list after every
 * change to the table, while Single reads emit once.
 */
package com.galbetra.loop.mobile.android.repository.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.galbetra.loop.mobile.android.repository.model.database.MediaItemDbEntityHome
import io.reactivex.Flowable
import io.reactivex.Single

@Dao
interface MediaItemHomeDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(mediaItem: MediaItemDbEntityHome)

    /**
     * Hard delete by primary key; the rows cannot be restored through update afterwards.
     */
    @Delete
    fun delete(mediaItemList: List<MediaItemDbEntityHome>)

    /**
     * Flags the row rather than removing it, so a later update call with false can restore it.
     */
    @Query(value = """
        UPDATE media_items_home_table
        SET isDeleted  = 1
        WHERE id = :mediaItemId
    """
    )
    fun deleteFile(mediaItemId: Long)

    /**
     * The result is unordered, so callers that need a sequence must sort it themselves.
     */
    @Query(value = """
        SELECT * 
        FROM media_items_home_table 
        WHERE channelId = :channelId
        AND isDeleted = :includeDeleted
    """)
    fun observeChannelMediaItems(channelId: Long, includeDeleted:Boolean = false): Flowable<List<MediaItemDbEntityHome>>

    /**
     * Writes includeDeleted straight into isDeleted: true hides the item, exactly as deleteFile
     * does, and false restores it.
     */
    @Query("""
        UPDATE media_items_home_table SET 
        isDeleted = :includeDeleted 
        WHERE id = :mediaItemId
    """
    )
    fun update(includeDeleted: Boolean, mediaItemId: Long)

    /**
     * Emits a list holding at most the single most recently created matching row, or an empty list
     * when none match.
     */
    @Query(value = """
        SELECT * 
        FROM media_items_home_table 
        WHERE channelId = :channelId
        AND isDeleted = :includeDeleted
        ORDER BY createdAtMs DESC
        LIMIT 1
    """)
    fun observeNewestCreatedMediaItem(channelId: Long, includeDeleted:Boolean = false): Flowable<List<MediaItemDbEntityHome>>

    @Query(value = """
        SELECT * 
        FROM media_items_home_table 
        WHERE isDeleted = :includeDeleted
        ORDER BY createdAtMs DESC
        LIMIT 1
    """)
    fun observeNewestCreatedMediaItem(includeDeleted:Boolean = false): Flowable<List<MediaItemDbEntityHome>>

    @Query(value = """
        SELECT * 
        FROM media_items_home_table 
        WHERE channelId = :channelId
        AND isDeleted = :includeDeleted
        ORDER BY updatedAtMs DESC
        LIMIT 1
    """)
    fun observeNewestUpdatedMediaItem(channelId: Long, includeDeleted:Boolean = false): Flowable<List<MediaItemDbEntityHome>>

    @Query(value = """
        SELECT * 
        FROM media_items_home_table 
        WHERE isDeleted = :includeDeleted
        ORDER BY updatedAtMs DESC
        LIMIT 1
    """)
    fun observeNewestUpdatedMediaItem(includeDeleted:Boolean = false): Flowable<List<MediaItemDbEntityHome>>

    /**
     * Sorting ascending makes this the least recently updated row; ties on updatedAtMs are
     * resolved by SQLite, not by this query.
     */
    @Query(value = """
        SELECT * 
        FROM media_items_home_table 
        WHERE channelId = :channelId
        AND isDeleted = :includeDeleted
        ORDER BY updatedAtMs ASC
        LIMIT 1
    """)
    fun observeOldestUpdatedMediaItem(channelId: Long, includeDeleted:Boolean = false): Flowable<List<MediaItemDbEntityHome>>

    @Query(value = """
        SELECT * 
        FROM media_items_home_table 
        WHERE isDeleted = :includeDeleted
        ORDER BY updatedAtMs ASC
        LIMIT 1
    """)
    fun observeOldestUpdatedMediaItem(includeDeleted:Boolean = false): Flowable<List<MediaItemDbEntityHome>>

    /**
     * Missing or differently flagged ids are skipped without error, and the rows come newest
     * created first, not in the order of mediaItemIds.
     */
    @Query(
        value = """
        SELECT * 
        FROM media_items_home_table 
        WHERE id in (:mediaItemIds)
        AND isDeleted = :includeDeleted
        ORDER BY createdAtMs DESC
    """)
    fun getMediaItemsForMediaItemsId(mediaItemIds:List<Long>, includeDeleted:Boolean = false): Single<List<MediaItemDbEntityHome>>

    /**
     * A one-shot read of the same rows that observeChannelMediaItems watches, here sorted newest
     * first.
     */
    @Query(value = """
        SELECT * 
        FROM media_items_home_table
        WHERE channelId = :channelId
        AND isDeleted = :includeDeleted
        ORDER BY createdAtMs DESC
    """)
    fun getChannelMediaItems(channelId: Long, includeDeleted: Boolean = false): Single<List<MediaItemDbEntityHome>>


    @Query(value = """
        SELECT * 
        FROM media_items_home_table
        WHERE isDeleted = :includeDeleted
        ORDER BY createdAtMs DESC
    """)
    fun observeMediaItems(includeDeleted: Boolean = false): Flowable<List<MediaItemDbEntityHome>>

    /**
     * A row whose source is NULL also fails the != comparison in SQL and is excluded.
     */
    @Query("""
        SELECT * 
        FROM media_items_home_table
        WHERE source != :exceptSource
        AND isDeleted = :includeDeleted
        ORDER BY createdAtMs DESC
    """)
    fun observeMediaItemsExceptYoutube(exceptSource: String, includeDeleted: Boolean = false): Flowable<List<MediaItemDbEntityHome>>
}
