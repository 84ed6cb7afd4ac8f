package com.galbetra.loop.mobile.android.repository.model.database

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A contributor that ChannelContributorDbEntity links to a channel by id.
 */
@Entity
data class ContributorDbEntity(
    @PrimaryKey
    val id: Long
)
