/*
 * Stores comments with replace-on-conflict and removes them either by entity, where Room matches
 * each on its primary key, or by a list of id values. Reads return either a live Flowable or a
 * one-shot Single, and the paging queries sort by updated_at with the newest first.
 */
package com.galbetra.loop.mobile.android.repository.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.galbetra.loop.mobile.android.repository.model.database.CommentsDBEntity

import io.reactivex.Flowable
import io.reactivex.Single

@Dao
interface CommentsDao {


    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(comments: CommentsDBEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(comments: List<CommentsDBEntity>)

    @Delete
    fun delete(comments: List<CommentsDBEntity>)

    /**
     * Room expands the list into one bound parameter per element, so an empty list deletes
     * nothing.
     */
    @Query("DELETE FROM Comments WHERE id IN (:comments)")
    fun deleteComments(comments: List<Long>)

    @Query("SELECT * FROM comments WHERE id NOT IN (SELECT _id FROM comments ORDER BY updated_at DESC LIMIT 10) AND frame_ids = :mediaFileId")
    fun subscribeComments(mediaFileId: Long): Flowable<List<CommentsDBEntity>>

    /**
     * Returns fixed pages of ten: size 0 gives the ten newest comments, and size 20 gives the 21st
     * to 30th newest.
     */
    @Query("SELECT * FROM Comments ORDER BY updated_at DESC LIMIT 10 OFFSET :size")
    fun observeNewestUpdatedComments(size: Long): Single<List<CommentsDBEntity>>

    /**
     * Returns up to limit rows, or fewer when the table is smaller.
     */
    @Query("SELECT * FROM Comments ORDER BY updated_at DESC LIMIT :limit")
    fun observeNewestUpdatedCommentsAll(limit: Long): Single<List<CommentsDBEntity>>

    @Query("SELECT * FROM Comments")
    fun observeAllComments(): Flowable<List<CommentsDBEntity>>

    @Query("SELECT COUNT(updated_at) FROM Comments ORDER BY updated_at DESC LIMIT :limit")
    fun observeNewestUpdatedCommentsCount(limit: Long): Single<Int>

    /**
     * This call runs synchronously, and by default Room refuses queries like it on the main
     * thread.
     */
    @Query("SELECT COUNT (*) FROM Comments")
    fun getCount(): Int
}
