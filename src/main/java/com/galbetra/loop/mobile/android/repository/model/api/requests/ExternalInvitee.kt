/*
 * Pairs a type with a value to describe one external invitee; Invitation carries a list of them.
 */
package com.galbetra.loop.mobile.android.repository.model.api.requests

import com.google.gson.annotations.SerializedName

data class ExternalInvitee(
    @SerializedName("type")
    val type: String,
    @SerializedName("value")
    val value: String
)
