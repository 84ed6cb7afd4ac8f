/*
 * Carries an error code and its description, both required, through Gson and Android Parcel
 * serialization.
 */
package com.galbetra.loop.mobile.android.screens.home.newchannel.googlechannel.api.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose

data class ErrorHandle(
    @Expose
    val error: String,
    @Expose
    val error_description: String
) : Parcelable {
    /**
     * Reads the two strings in the order they were written; a null string from the parcel throws
     * at !!.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!
    ) {
    }

    /**
     * createFromParcel depends on the field order used here.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(error)
        parcel.writeString(error_description)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ErrorHandle> {
        override fun createFromParcel(parcel: Parcel): ErrorHandle {
            return ErrorHandle(parcel)
        }

        override fun newArray(size: Int): Array<ErrorHandle?> {
            return arrayOfNulls(size)
        }
    }

}
