/*
 * Top-level Gson model whose settings key holds a SettingsX object.
 */
package com.galbetra.loop.mobile.android.screens.frames.newphotos.model

import com.google.gson.annotations.SerializedName

data class Settings(
    @SerializedName("settings")
    val settings: SettingsX
)
