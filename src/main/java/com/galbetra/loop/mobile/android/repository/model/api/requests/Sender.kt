/*
 * Gson model of a sender's profile (avatar, email, name, uid and two timestamps), each read from a
 * snake_case JSON key.
 */
package com.galbetra.loop.mobile.android.repository.model.api.requests

import com.galbetra.loop.mobile.android.repository.model.api.entities.UserApiEntity
import com.google.gson.annotations.SerializedName

data class Sender(
    @SerializedName("avatar")
    val avatar: UserApiEntity.AvatarsApiEntity,

    @SerializedName("created_at")
    val createdAt: String,

    @SerializedName("email")
    val email: String,

    @SerializedName("name")
    val name: String,

    @SerializedName("uid")
    val uid: String,

    @SerializedName("updated_at")
    val updatedAt: String
)
