/*
 * Frame record that Gson fills from JSON and that moves between Android components as a
 * Parcelable. The parcel constructor must read strings in exactly the order writeToParcel writes
 * them: serial, name, last updated, created, updated, then hardware variant. Any field added to
 * one side must be added at the same position on the other.
 */
package com.galbetra.loop.mobile.android.repository.model.api.responses

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Frame() : Parcelable {

    /**
     * This field is never written to the parcel, so a Frame rebuilt from a Parcel always has it
     * null.
     */
    @SerializedName("last_used_user_code")
    @Expose
    var lastUsedUserCode: Any? = null

    /**
     * Starts as "-1.0" when JSON omits it, but a parcel round trip restores whatever was written,
     * null included.
     */
    @SerializedName("hardware_variant")
    @Expose
    var hardwareVariant: String? = "-1.0"

    @SerializedName("serial")
    @Expose
    var serial: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("last_updated")
    @Expose
    var lastUpdated: String? = null

    @SerializedName("created_at")
    @Expose
    var createdAt: String? = null

    @SerializedName("updated_at")
    @Expose
    var updatedAt: String? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(serial)
        parcel.writeString(name)
        parcel.writeString(lastUpdated)
        parcel.writeString(createdAt)
        parcel.writeString(updatedAt)
        parcel.writeString(hardwareVariant)
    }

    override fun describeContents(): Int {
        return 0
    }

    constructor(parcel: Parcel) : this() {
        serial = parcel.readString()
        name = parcel.readString()
        lastUpdated = parcel.readString()
        createdAt = parcel.readString()
        updatedAt = parcel.readString()
        hardwareVariant = parcel.readString()
    }

    /**
     * The companion is named CREATOR so that Android's Parcelable lookup finds it as a static
     * field.
     */
    companion object CREATOR : Parcelable.Creator<Frame> {
        override fun createFromParcel(parcel: Parcel): Frame {
            return Frame(parcel)
        }

        override fun newArray(size: Int): Array<Frame?> {
            return arrayOfNulls(size)
        }
    }
}
