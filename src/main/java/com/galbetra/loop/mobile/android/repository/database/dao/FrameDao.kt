/*
 * Batch-writes Frames rows, replacing clashing ones, and reads the whole table in one of two ways.
 * The Flowable re-emits on every change to Frames; the Single emits once, with an empty list when
 * the table is empty.
 */
package com.galbetra.loop.mobile.android.repository.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.galbetra.loop.mobile.android.repository.model.database.FrameDbEntity

import io.reactivex.Flowable
import io.reactivex.Single

@Dao
interface FrameDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(frames: List<FrameDbEntity>)

    @Query("SELECT * FROM Frames")
    fun observeAll(): Flowable<List<FrameDbEntity>>

    @Query("SELECT * FROM Frames")
    fun getAll(): Single<List<FrameDbEntity>>
}
