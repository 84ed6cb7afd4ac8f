package com.galbetra.loop.mobile.android.repository.model.api.responses

import com.google.gson.annotations.SerializedName

/**
 * code is written to the frame over Bluetooth; null when the backend gave none.
 */
data class Authorization(
    @SerializedName("code")
    val code: String?
)
