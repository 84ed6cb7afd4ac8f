/*
 * Gson model that holds the NewPhoto object read from the new_photo key.
 */
package com.galbetra.loop.mobile.android.screens.frames.newphotos.model

import com.google.gson.annotations.SerializedName

data class SettingsX(
    @SerializedName("new_photo")
    val newPhoto: NewPhoto
)
