/*
 * Wraps the Avatar found under the JSON key "large".
 */
package com.galbetra.loop.mobile.android.repository.model.api

import com.google.gson.annotations.SerializedName

data class AvatarObject(
    @SerializedName("large") val large: Avatar
)
