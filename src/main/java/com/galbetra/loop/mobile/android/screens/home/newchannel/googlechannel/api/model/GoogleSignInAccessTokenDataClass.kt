/*
 * Holds the fields of a sign-in token exchange, four strings plus an integer expires_in. It writes
 * them to an Android Parcel and reads them back in the same order.
 */
package com.galbetra.loop.mobile.android.screens.home.newchannel.googlechannel.api.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose

data class GoogleSignInAccessTokenDataClass(
    @Expose
    val access_token: String,
    @Expose
    val expires_in: Int,
    @Expose
    val id_token: String,
    @Expose
    val token_type: String,
    @Expose
    val refresh_token: String
) : Parcelable {
    /**
     * expires_in sits second, so readInt must run between the first two readString calls; any
     * change in order would shift every later field. A null string read throws at !!.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(access_token)
        // Written as a plain int, so this field can never be null in the parcel.
        parcel.writeInt(expires_in)
        parcel.writeString(id_token)
        parcel.writeString(token_type)
        parcel.writeString(refresh_token)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GoogleSignInAccessTokenDataClass> {
        override fun createFromParcel(parcel: Parcel): GoogleSignInAccessTokenDataClass {
            return GoogleSignInAccessTokenDataClass(parcel)
        }

        override fun newArray(size: Int): Array<GoogleSignInAccessTokenDataClass?> {
            return arrayOfNulls(size)
        }
    }

}
