/*
 * Gson-mapped body holding one Settings object under the JSON key settings.
 */
package com.galbetra.loop.mobile.android.screens.frames.timezone.model

import com.google.gson.annotations.SerializedName

class SettingApiRequest(
    @SerializedName("settings")
    var settings: Settings? = null
)
