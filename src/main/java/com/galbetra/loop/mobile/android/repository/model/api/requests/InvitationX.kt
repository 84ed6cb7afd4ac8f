/*
 * Describes an invitation by id, referal id, sender, status and two channel lists whose elements
 * are typed Any, so they have no fixed shape here.
 */
package com.galbetra.loop.mobile.android.repository.model.api.requests

import com.google.gson.annotations.SerializedName

data class InvitationX(
    @SerializedName("channels")
    val channels: List<Any>,
    @SerializedName("id")
    val id: Int,
    @SerializedName("referal_id")
    val referalId: String,
    @SerializedName("sender")
    val sender: Sender,
    @SerializedName("status")
    val status: String,
    @SerializedName("video_conf_channels")
    val videoConfChannels: List<Any>
)
