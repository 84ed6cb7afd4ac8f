package com.galbetra.loop.mobile.android.repository.model.invitation

import com.google.gson.annotations.SerializedName

/**
 * An album as listed in an invitation shortcut.
 */
data class Channel(
    @SerializedName("id")
    val id: Long,
    @SerializedName("name")
    val name: String?
)
