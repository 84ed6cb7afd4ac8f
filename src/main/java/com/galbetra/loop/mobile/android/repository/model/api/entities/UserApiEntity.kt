package com.galbetra.loop.mobile.android.repository.model.api.entities

import com.google.gson.annotations.SerializedName

/**
 * A user as the backend sends it; avatar is absent for users without a picture.
 */
data class UserApiEntity(
    @SerializedName("uid")
    val uid: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("email")
    val email: String,
    @SerializedName("created_at")
    val createdAt: Long,
    @SerializedName("updated_at")
    val updatedAt: Long,
    @SerializedName("avatar")
    val avatar: AvatarsApiEntity?
) {
    /**
     * The original upload under url, and its resized copies.
     */
    data class AvatarsApiEntity(
        @SerializedName("url")
        val url: String?,
        @SerializedName("xsmall")
        val xsmall: ImageApiEntity?,
        @SerializedName("small")
        val small: ImageApiEntity?,
        @SerializedName("medium")
        val medium: ImageApiEntity?,
        @SerializedName("large")
        val large: ImageApiEntity?
    )
}
