/*
 * Holds one album's six string fields, marked with @Expose for Gson, and moves them across Android
 * Parcel boundaries through writeToParcel and the CREATOR that rebuilds the object. Two of the
 * fields, the cover media item id and the item count, may be null; the other four must be
 * non-null.
 */
package com.galbetra.loop.mobile.android.screens.home.newchannel.googlechannel.api.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose

data class Album(

    @Expose
    val coverPhotoBaseUrl: String,

    @Expose
    var coverPhotoMediaItemId: String?,

    @Expose
    val id: String,

    @Expose
    var mediaItemsCount: String?,

    @Expose
    val productUrl: String,

    @Expose
    val title: String
) : Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them; if a non-null field reads
     * back as null, the !! assertion throws.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(coverPhotoBaseUrl)
        parcel.writeString(coverPhotoMediaItemId)
        parcel.writeString(id)
        parcel.writeString(mediaItemsCount)
        parcel.writeString(productUrl)
        parcel.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Album> {
        override fun createFromParcel(parcel: Parcel): Album {
            return Album(parcel)
        }

        override fun newArray(size: Int): Array<Album?> {
            return arrayOfNulls(size)
        }
    }
}
