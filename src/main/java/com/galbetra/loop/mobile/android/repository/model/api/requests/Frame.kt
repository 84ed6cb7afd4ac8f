/*
 * Describes a frame for AddFrameRequest; every field is optional and defaults to null, so callers
 * may fill in only some.
 */
package com.galbetra.loop.mobile.android.repository.model.api.requests

import com.google.gson.annotations.SerializedName

class Frame(
    @SerializedName("serial")
    val serial: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("user_code")
    val userCode: String? = null,
    @SerializedName("hardware_variant")
    val hardwareVariant: String? = null
)
