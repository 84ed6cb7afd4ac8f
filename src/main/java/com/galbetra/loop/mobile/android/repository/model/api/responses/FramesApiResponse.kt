/*
 * Response wrapper that exposes the JSON frames array as a list of FrameApiEntity.
 */
package com.galbetra.loop.mobile.android.repository.model.api.responses

import com.galbetra.loop.mobile.android.repository.model.api.entities.FrameApiEntity
import com.google.gson.annotations.SerializedName

data class FramesApiResponse(
    @SerializedName("frames")
    val frames: List<FrameApiEntity>
)
