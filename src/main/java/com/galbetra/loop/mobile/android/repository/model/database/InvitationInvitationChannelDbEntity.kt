/*
 * Join table that links invitations to invitation channels in a many-to-many relation.
 */
package com.galbetra.loop.mobile.android.repository.model.database

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index

/**
 * The composite key lets each invitation-channel pair appear only once. Both columns are indexed
 * for the foreign keys, and deleting either parent row cascades to remove its links.
 */
@Entity(
        primaryKeys = ["invitationId", "channelId"],
        tableName = "invitation_channel",
        indices = [Index("invitationId"), Index("channelId")],
        foreignKeys = [(ForeignKey(entity = InvitationDbEntity::class, parentColumns = ["id"], childColumns = ["invitationId"], onDelete = ForeignKey.CASCADE)),
                (ForeignKey(entity = InvitationChannelDbEntity::class, parentColumns = ["id"], childColumns = ["channelId"], onDelete = ForeignKey.CASCADE))]
)
class InvitationInvitationChannelDbEntity(
        val invitationId: Long,
        val channelId: Long
)
