/*
 * Stores invitations and reads them by id, or by user email together with the pending flag. Both
 * observe methods re-emit whenever the Invitation table changes.
 */
package com.galbetra.loop.mobile.android.repository.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import com.galbetra.loop.mobile.android.repository.model.database.InvitationDbEntity

import io.reactivex.Flowable
import io.reactivex.Maybe

@Dao
interface InvitationDao {


    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(invitation: InvitationDbEntity)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(invitation: InvitationDbEntity)

    /**
     * The Maybe completes without a value when no invitation has this id.
     */
    @Query("SELECT * FROM Invitation WHERE _id = :id")
    fun getById(id: Long): Maybe<InvitationDbEntity>

    @Query("SELECT * FROM Invitation WHERE userEmail = :userEmail AND isPending = :isPending")
    fun observe(userEmail: String, isPending: Boolean): Flowable<List<InvitationDbEntity>>

    /**
     * Counts rows with the same filter as observe, so each emitted value matches the size of the
     * list that observe gives for the same table state.
     */
    @Query("SELECT COUNT(*) FROM Invitation WHERE userEmail = :userEmail AND isPending = :isPending")
    fun observeSize(userEmail: String, isPending: Boolean): Flowable<Int>
}
