/*
 * Carries one media item for the channel list and makes it Parcelable by hand. writeToParcel and
 * Creator.createFromParcel must keep the same field order, since the parcel holds no field names.
 * The nullable sourceType and comments are each preceded by an int flag that is 1 when present and
 * 0 when null, and booleans travel as ints.
 */
package com.galbetra.loop.mobile.android.screens.home.channel

import android.os.Parcel
import android.os.Parcelable
import com.galbetra.loop.mobile.android.repository.model.database.CommentsDBEntity

data class MediaUiModel(val id: Long, val imageUrl: String, val videoUrl: String?,
    val ownerAvatarUrl: String?,
    val ownerFirstName: String,
    val ownerLastName: String,
    val caption: String?,
    val imageRatio: Double,
    val createdAt: Long,
    val updatedAt: Long,
    val isCurrentUserOwner: Boolean
    ,val sourceType: SourceType?,
    val timeSince : Long
    , var comments: List<CommentsDBEntity>?, var hidden : Boolean): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(imageUrl)
        parcel.writeString(videoUrl)
        parcel.writeString(ownerAvatarUrl)
        parcel.writeString(ownerFirstName)
        parcel.writeString(ownerLastName)
        parcel.writeString(caption)
        parcel.writeDouble(imageRatio)
        parcel.writeLong(createdAt)
        parcel.writeLong(updatedAt)
        parcel.writeInt(if (isCurrentUserOwner) 1 else 0)
        // SourceType writes itself after the flag, and the reader uses SourceType.CREATOR to read
        // it back.
        sourceType?.let { parcel.writeInt(1);it.writeToParcel(parcel,0) } ?: parcel.writeInt(0)
        parcel.writeLong(timeSince)
        // Comments go as a flag, then a count, then each entity in order. Two comments write 1, 2
        // and then both entities, while null writes only 0.
        comments?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach{ item ->
                item.writeToParcel(parcel,0)
            }

        } ?: parcel.writeInt(0)
        parcel.writeInt(if (hidden) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<MediaUiModel> {
        override fun createFromParcel(parcel: Parcel): MediaUiModel {
            // The !! reads match fields written from non-null properties; videoUrl, ownerAvatarUrl
            // and caption may read back as null.
            return MediaUiModel(
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readDouble(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readInt() != 0,
                if (parcel.readInt() != 0) SourceType.CREATOR.createFromParcel(parcel) else null,
                parcel.readLong(),
                if (parcel.readInt() != 0) {
                    val comments = ArrayList<CommentsDBEntity>()
                    (0 until parcel.readInt()).forEach{ _ ->
                        comments.add((CommentsDBEntity::class.java.getField("CREATOR").get(null) as Parcelable.Creator<*>).createFromParcel(parcel) as CommentsDBEntity)
                    }
                    comments

                } else null,
                parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<MediaUiModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MediaUiModel> = Creator()
    }
}
