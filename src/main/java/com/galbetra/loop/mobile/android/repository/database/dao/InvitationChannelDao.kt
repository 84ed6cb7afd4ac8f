/*
 * Batch-writes InvitationChannel rows; a row that clashes on a key replaces the stored one.
 */
package com.galbetra.loop.mobile.android.repository.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy

import com.galbetra.loop.mobile.android.repository.model.database.InvitationChannelDbEntity

@Dao
interface InvitationChannelDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(invItem: List<InvitationChannelDbEntity>)
}
