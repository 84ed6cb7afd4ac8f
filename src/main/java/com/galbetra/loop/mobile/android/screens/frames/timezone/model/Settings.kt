/*
 * Gson-mapped settings carrying a time zone string under the key time_zone.
 */
package com.galbetra.loop.mobile.android.screens.frames.timezone.model

import com.google.gson.annotations.SerializedName

class Settings(
    @SerializedName("time_zone")
    var timeZone: String? = null
)
