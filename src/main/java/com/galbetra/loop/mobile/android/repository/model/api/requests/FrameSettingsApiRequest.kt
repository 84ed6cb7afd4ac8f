/*
 * Wraps the required settings content under the JSON key settings.
 */
package com.galbetra.loop.mobile.android.repository.model.api.requests

import com.google.gson.annotations.SerializedName

data class FrameSettingsApiRequest(
    @SerializedName("settings")
    val settings: FrameSettingsRequestContent
)
