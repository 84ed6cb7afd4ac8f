/*
 * A source label plus drawable resource id that can travel inside a Parcel, for example in a
 * Bundle. writeToParcel and CREATOR must read and write the same fields in the same order.
 */
package com.galbetra.loop.mobile.android.screens.home.channel

import android.os.Parcel
import android.os.Parcelable

class SourceType(val text: String, val imageResId: Int) : Parcelable {

    override fun describeContents(): Int {
        // No file descriptors are written, so no content flags are reported.
        return 0
    }

    /**
     * Written order is text then id; createFromParcel reads them back in exactly this order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(text)
        dest.writeInt(imageResId)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SourceType> {
            override fun createFromParcel(source: Parcel): SourceType {
                val text = source.readString()
                val imageResId = source.readInt()
                return SourceType(text, imageResId)
            }

            override fun newArray(size: Int): Array<SourceType?> {
                return arrayOfNulls(size)
            }
        }
    }
}
