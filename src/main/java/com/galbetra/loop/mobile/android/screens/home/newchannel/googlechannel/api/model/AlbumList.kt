/*
 * Wraps a list of Album for Gson and for Parcel transport. It writes a count and then each album,
 * and reads them back in that same sequence.
 */
package com.galbetra.loop.mobile.android.screens.home.newchannel.googlechannel.api.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose

import java.util.ArrayList

data class AlbumList(
    @Expose
    val albums: List<Album>
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(albums.size)
        for (album: Album  in albums) {
            // Each album is written inline rather than as a nested Parcelable, which matches how
            // createFromParcel reads them.
            album.writeToParcel(parcel, 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AlbumList> {
        override fun createFromParcel(parcel: Parcel): AlbumList {
            // The leading count sets how many albums are read. For example, 3 means three
            // createFromParcel calls, each taking one album's six strings.
            val size = parcel.readInt()
            val albums: MutableList<Album> = ArrayList(size)
            var length = size
            while (length != 0) {
                albums.add(Album.CREATOR.createFromParcel(parcel))
                length--
            }
            return AlbumList(
                albums
            )
        }

        override fun newArray(size: Int): Array<AlbumList?> {
            return arrayOfNulls(size)
        }
    }

}
