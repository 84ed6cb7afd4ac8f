/*
 * The screens pass this album model between them through Parcelize, and the album pickers sort it
 * by its natural order.
 */
package com.galbetra.loop.mobile.android.repository.model.domain

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * An album as the screens see it. isSelected and isShare are screen state and not part of the
 * constructor, so they are not carried through a Parcel. The natural order (the album pickers sort
 * with it) is by name, ignoring case.
 */
@Parcelize
data class Channel(
    val id: Long,
    val name: String?,
    val updatedAt: Long,
    val createdAt: Long,
    val thumbnailUrl: String?,
    val sourceType: String,
    val contributorsCount: Long,
    val images_count: Long,
    val videos_count: Long,
    val contributors_uids: String?
) : Parcelable, Comparable<Channel> {
    /**
     * Because this is declared in the body, it is left out of the data class's equals, hashCode,
     * copy and toString, as is isShare.
     */
    var isSelected: Boolean = false
    var isShare: Boolean = false

    /**
     * A null name compares as an empty string, so unnamed albums sort first; "beach" sorts before
     * "Zoo" because case is ignored.
     */
    override fun compareTo(other: Channel): Int = (name ?: "").compareTo(other.name ?: "", ignoreCase = true)
}
