/*
 * Gson-mapped image reference: a required url plus optional size, width and height.
 */
package com.galbetra.loop.mobile.android.repository.model.api.entities

import com.google.gson.annotations.SerializedName

/**
 * Width parses as Int but height as Double.
 */
data class ImageApiEntity(
    @SerializedName("url")
    val url: String,
    @SerializedName("size")
    val size: Long?,
    @SerializedName("width")
    val width: Int?,
    @SerializedName("height")
    val height: Double?
)
