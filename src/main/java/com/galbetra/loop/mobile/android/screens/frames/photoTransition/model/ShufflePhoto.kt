/*
 * Wraps an Enable flag under the JSON key shuffle_photos.
 */
package com.galbetra.loop.mobile.android.screens.frames.photoTransition.model

import com.google.gson.annotations.SerializedName

data class ShufflePhoto(
        @SerializedName("shuffle_photos")
        val newPhoto: Enable
)
