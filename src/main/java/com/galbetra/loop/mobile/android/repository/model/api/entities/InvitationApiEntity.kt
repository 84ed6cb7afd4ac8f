/*
 * Gson-mapped invitation with its sender and the channels it includes.
 */
package com.galbetra.loop.mobile.android.repository.model.api.entities

import com.google.gson.annotations.SerializedName

/**
 * referralId is filled from the referal_id key exactly as spelled, so renaming the property keeps
 * parsing intact.
 */
data class InvitationApiEntity(
    @SerializedName("id")
    val id: Long,
    @SerializedName("referal_id")
    val referralId: String,
    @SerializedName("status")
    val status: String,
    @SerializedName("sender")
    val sender: UserApiEntity,
    @SerializedName("channels")
    val channels: List<ChannelApiEntity>

)
