/*
 * Room row of the "comments" table, keyed by a caller-supplied id and tied to a channel and a
 * content item. It also implements Parcelable by hand. writeToParcel and CREATOR must walk the ten
 * fields in the same order and with the same types. isLeft is mutable and defaults to false, yet
 * it still travels through the parcel.
 */
package com.galbetra.loop.mobile.android.repository.model.database

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.android.parcel.Parcelize

@Entity(
    tableName = "comments"
)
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
        return "CommentsDBEntity(id=$id, displayType='$displayType', displayValue=$displayValue, " +
                "createdAt=$createdAt, updatedAt=$updatedAt, userId=$userId, channelId=$channelId, " +
                "contentId=$contentId, contentType=$contentType)"
    }

    // Written by hand (not @Parcelize) because MediaUiModel reads entries back through CREATOR.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The write order here must match the read order in createFromParcel exactly, or fields
        // shift into the wrong slots.
        parcel.writeLong(id)
        parcel.writeString(displayType)
        parcel.writeString(displayValue)
        parcel.writeLong(createdAt)
        parcel.writeLong(updatedAt)
        parcel.writeString(userId)
        parcel.writeLong(channelId)
        parcel.writeLong(contentId)
        parcel.writeString(contentType)
        // The Boolean goes out as an Int, 1 or 0, and is read back with != 0.
        parcel.writeInt(if (isLeft) 1 else 0)
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CommentsDBEntity> {
            override fun createFromParcel(parcel: Parcel): CommentsDBEntity {
                // The !! is only safe because writeToParcel always writes the non-null displayType
                // in this second slot.
                return CommentsDBEntity(parcel.readLong(), parcel.readString()!!, parcel.readString(),
                        parcel.readLong(), parcel.readLong(), parcel.readString(), parcel.readLong(),
                        parcel.readLong(), parcel.readString(), parcel.readInt() != 0)
            }

            // Room for size entries, all null until filled by the caller.
            override fun newArray(size: Int): Array<CommentsDBEntity?> {
                return arrayOfNulls(size)
            }
        }
    }
}
