/*
 * Manages the link table InvitationInvitationChannel, whose rows pair an invitationId with a
 * channelId, and resolves an invitation's channels from it. Both reads select InvitationChannel
 * rows whose _id appears as a channelId for the given invitation, so a pair stored twice still
 * yields the channel once.
 */
package com.galbetra.loop.mobile.android.repository.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.galbetra.loop.mobile.android.repository.model.database.InvitationChannelDbEntity
import com.galbetra.loop.mobile.android.repository.model.database.InvitationInvitationChannelDbEntity

import io.reactivex.Flowable
import io.reactivex.Single

@Dao
interface InvitationInvitationChannelDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(relations: List<InvitationInvitationChannelDbEntity>)

    /**
     * The query names both tables and Room watches each of them, so this re-emits after writes to
     * either the link table or InvitationChannel.
     */
    @Query("SELECT * FROM InvitationChannel WHERE _id IN (SELECT channelId FROM InvitationInvitationChannel WHERE invitationId = :id)")
    fun observeChannelsForInvitation(id: Long): Flowable<List<InvitationChannelDbEntity>>

    @Query("SELECT * FROM InvitationChannel WHERE _id IN (SELECT channelId FROM InvitationInvitationChannel WHERE invitationId = :id)")
    fun fetchChannelsForInvitation(id: Long): Single<List<InvitationChannelDbEntity>>
}
