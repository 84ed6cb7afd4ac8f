/*
 * Lists who to invite as channel ids, external invitees and user uids, each list nullable.
 */
package com.galbetra.loop.mobile.android.repository.model.api.requests

import com.google.gson.annotations.SerializedName

data class Invitation(
    @SerializedName("channel_ids")
    val channelIds: List<Int>?,
    @SerializedName("external_invitees")
    val externalInvitees: List<ExternalInvitee>?,
    @SerializedName("invited_users_uids")
    val invitedUsersUids: List<String>?
) {
    /**
     * Declared in the body, so type stays out of equals, hashCode, copy and toString, and every
     * instance starts as reverse.
     */
    @SerializedName("type")
    var type: String? = "reverse"

    // The extra argument is accepted but not applied; type keeps its default.
    constructor(
        channelIds: List<Int>?,
        externalInvitees: List<ExternalInvitee>?,
        invitedUsersUids: List<String>?,
        type: String?
    ) : this(channelIds, externalInvitees, invitedUsersUids)
}
