/*
 * The frame is parcelled by hand, so writeToParcel and CREATOR have to agree on the field order.
 */
package com.galbetra.loop.mobile.android.repository.model.domain

import android.os.Parcel
import android.os.Parcelable

/**
 * A photo frame of the user's account, keyed by its serial. Written as a Parcelable by hand
 * because FrameSettingsStorage reads it back through Frame.CREATOR.
 */
data class Frame(
    val name: String,
    val serial: String,
    val lastUsedUserCode: String?,
    val hardwareVariant: String?
) : Parcelable {

    /**
     * Writes the four strings in constructor order, and createFromParcel reads them back in that
     * same order. Adding or reordering a field means changing both places.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(serial)
        parcel.writeString(lastUsedUserCode)
        parcel.writeString(hardwareVariant)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Frame> {
            override fun createFromParcel(parcel: Parcel): Frame {
                // name and serial are read with !!, so a parcel holding null in either of those
                // slots throws a NullPointerException here.
                return Frame(parcel.readString()!!, parcel.readString()!!, parcel.readString(), parcel.readString())
            }

            override fun newArray(size: Int): Array<Frame?> {
                return arrayOfNulls(size)
            }
        }
    }
}
