/*
 * Gson body part that carries one boolean under the JSON key enabled.
 */
package com.galbetra.loop.mobile.android.screens.frames.photoTransition.model

import com.google.gson.annotations.SerializedName

data class Enable(
    @SerializedName("enabled")
    val enabled: Boolean
)
