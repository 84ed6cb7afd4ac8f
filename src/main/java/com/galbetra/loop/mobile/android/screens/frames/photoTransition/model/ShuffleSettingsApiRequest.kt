/*
 * Top-level request body, serialized as {"settings":{"shuffle_photos":{"enabled":true}}} when the
 * flag is true.
 */
package com.galbetra.loop.mobile.android.screens.frames.photoTransition.model

import com.google.gson.annotations.SerializedName

data class ShuffleSettingsApiRequest(
    @SerializedName("settings")
    val settings: ShufflePhoto
)
