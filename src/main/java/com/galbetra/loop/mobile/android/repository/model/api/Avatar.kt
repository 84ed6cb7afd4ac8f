/*
 * Holds one avatar image URL read from the JSON key "url".
 */
package com.galbetra.loop.mobile.android.repository.model.api

import com.google.gson.annotations.SerializedName

data class Avatar(
    @SerializedName("url") val url: String
)
