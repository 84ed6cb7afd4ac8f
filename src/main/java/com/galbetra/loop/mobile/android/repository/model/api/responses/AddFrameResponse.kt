package com.galbetra.loop.mobile.android.repository.model.api.responses

import com.google.gson.annotations.SerializedName

/**
 * Answer to adding or authorizing a frame: the code to write to the frame, and the frame.
 */
data class AddFrameResponse(
    @SerializedName("authorization")
    val authorization: Authorization,
    @SerializedName("frame")
    val frame: Frame
)
