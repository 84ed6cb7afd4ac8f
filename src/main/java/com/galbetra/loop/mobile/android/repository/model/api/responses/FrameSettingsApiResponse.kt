/*
 * Response wrapper whose single settings key Gson maps to a FrameSettingsApiEntity.
 */
package com.galbetra.loop.mobile.android.repository.model.api.responses

import com.galbetra.loop.mobile.android.repository.model.api.entities.FrameSettingsApiEntity
import com.google.gson.annotations.SerializedName

data class FrameSettingsApiResponse(
    @SerializedName("settings")
    val settings: FrameSettingsApiEntity
)
