/*
 * Holds an on/off flag and an integer value, which Gson reads from the JSON keys enabled and
 * value.
 */
package com.galbetra.loop.mobile.android.screens.frames.newphotos.model

import com.google.gson.annotations.SerializedName

data class AutoDismiss(
    @SerializedName("enabled")
    val enabled: Boolean,
    @SerializedName("value")
    val value: Int
)
