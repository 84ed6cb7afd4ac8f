/*
 * Wraps one Frame under the JSON key frame; the frame defaults to null.
 */
package com.galbetra.loop.mobile.android.repository.model.api.requests

import com.google.gson.annotations.SerializedName

class AddFrameRequest(
    @SerializedName("frame")
    val frame: Frame? = null
)
