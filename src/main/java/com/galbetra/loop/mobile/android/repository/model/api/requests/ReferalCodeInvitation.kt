/*
 * Holds an invitation with a required type and three ArrayLists of Any, using the same keys as
 * Invitation but with no nullable lists.
 */
package com.galbetra.loop.mobile.android.repository.model.api.requests

import com.google.gson.annotations.SerializedName

class ReferalCodeInvitation(
    @SerializedName("type")
    val type: String,
    @SerializedName("channel_ids")
    val channel_ids: ArrayList<Any>,
    @SerializedName("invited_users_uids")
    val invited_users_uids: ArrayList<Any>,
    @SerializedName("external_invitees")
    val external_invitees: ArrayList<Any>
)
