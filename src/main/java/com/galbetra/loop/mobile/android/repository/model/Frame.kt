/*
 * Carries a frame's user code, serialized as "user_code", which may be null.
 */
package com.galbetra.loop.mobile.android.repository.model

import com.google.gson.annotations.SerializedName

class Frame(
    @SerializedName("user_code") val userCode: String? = null
)
