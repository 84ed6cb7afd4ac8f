/*
 * Holds a token refresh reply with the token fields plus error and error_description, all declared
 * non-null. It moves through an Android Parcel as one integer among seven strings.
 */
package com.galbetra.loop.mobile.android.screens.home.newchannel.googlechannel.api.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose

data class RefreshTokenResponse(
    @Expose
    val access_token: String,
    @Expose
    val expires_in: Int,
    @Expose
    val id_token: String,
    @Expose
    val refresh_token: String,
    @Expose
    val scope: String,
    @Expose
    val token_type: String,
    @Expose
    val error: String,
    @Expose
    val error_description: String
) : Parcelable {
    /**
     * Mirrors writeToParcel field by field: access_token, then the expires_in int, then six
     * strings. Any null string read from the parcel throws at !!.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    ) {
    }

    /**
     * If this order changes without the same change in the private constructor, each later field
     * would receive the previous field's value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(access_token)
        parcel.writeInt(expires_in)
        parcel.writeString(id_token)
        parcel.writeString(refresh_token)
        parcel.writeString(scope)
        parcel.writeString(token_type)
        parcel.writeString(error)
        parcel.writeString(error_description)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RefreshTokenResponse> {
        override fun createFromParcel(parcel: Parcel): RefreshTokenResponse {
            return RefreshTokenResponse(parcel)
        }

        override fun newArray(size: Int): Array<RefreshTokenResponse?> {
            return arrayOfNulls(size)
        }
    }

}
