/*
 * Request body that wraps an optional frame under the JSON key "frame".
 */
package com.galbetra.loop.mobile.android.repository.model

import com.google.gson.annotations.SerializedName

class AuthorizeFrameRequest(
    @SerializedName("frame") val frame: Frame? = null,
)
