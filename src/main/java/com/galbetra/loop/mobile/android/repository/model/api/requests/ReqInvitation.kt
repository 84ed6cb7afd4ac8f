/*
 * Request body that nests one Invitation under the JSON key invitation.
 */
package com.galbetra.loop.mobile.android.repository.model.api.requests

import com.google.gson.annotations.SerializedName

data class ReqInvitation(
    @SerializedName("invitation")
    val invitation: Invitation
)
