/*
 * Gson-mapped user with a name and an avatar that may be absent.
 */
package com.galbetra.loop.mobile.android.repository.model.api

import com.google.gson.annotations.SerializedName

data class ResponseUser(
    @SerializedName("name")
    val name: String,
    @SerializedName("avatar")
    val avatar: AvatarObject?,
)
