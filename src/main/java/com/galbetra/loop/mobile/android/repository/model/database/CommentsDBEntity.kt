package com.galbetra.loop.mobile.android.repository.model.database

import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.android.parcel.Parcelize

@Parcelize
@Entity(
    tableName = "comments"
)
/**
 * Ids are never generated here; inserting an existing id hits the primary key.
 */
data class CommentsDBEntity(
    @PrimaryKey(autoGenerate = false)  val id: Long,
    val displayType: String,
    val displayValue: String?,
    val createdAt: Long,
    val updatedAt: Long,
    val userId: String?,
    val channelId: Long,
    val contentId: Long,
    val contentType: String?,
    var isLeft: Boolean = false
) : Parcelable {

    // isLeft is left out of the text form
    override fun toString(): String {
        // Written by hand, so a new field shows up here only if it is added to this string.
        return "CommentsDBEntity(id=$id, displayType='$displayType', displayValue=$displayValue, " +
                "createdAt=$createdAt, updatedAt=$updatedAt, userId=$userId, channelId=$channelId, " +
                "contentId=$contentId, contentType=$contentType)"
    }
}
