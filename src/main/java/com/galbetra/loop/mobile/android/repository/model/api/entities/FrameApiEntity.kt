/*
 * Gson-mapped frame record keyed by serial, with timestamps and optional last user code and
 * hardware variant.
 */
package com.galbetra.loop.mobile.android.repository.model.api.entities

import com.google.gson.annotations.SerializedName

/**
 * lastUpdated is read from the updated_at key, unlike ChannelApiEntity, which maps last_updated.
 */
data class FrameApiEntity(
    @SerializedName("serial")
    val serial: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("updated_at")
    val lastUpdated: Long,
    @SerializedName("created_at")
    val createdAt: Long,
    @SerializedName("last_used_user_code")
    val lastUsedUserCode: String?,
    @SerializedName("hardware_variant")
    val hardwareVariant: String?
)
