/*
 * Room entity for the invitation table keyed by id; the sender's UserDbEntity fields are stored
 * inline as columns prefixed with sender.
 */
package com.galbetra.loop.mobile.android.repository.model.database

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "invitation")
data class InvitationDbEntity(
        @PrimaryKey
        val id: Long,
        val referralId: String,
        val status: String,
        val ignored: Boolean,
        @Embedded(prefix = "sender")
        val sender: UserDbEntity
)
