/*
 * Room entity for the external_frame table, storing one row per frame keyed by its serial string.
 */
package com.galbetra.loop.mobile.android.repository.model.database

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "external_frame")
data class FrameDbEntity(
        @PrimaryKey
        val serial: String,
        val name: String,
        val lastUpdated: Long,
        val createdAt: Long,
        val lastUsedUserCode: String?,
        val hardwareVariant: String?
)
