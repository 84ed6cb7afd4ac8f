/*
 * Response wrapper that holds the one InvitationApiEntity found under the JSON key invitation.
 */
package com.galbetra.loop.mobile.android.repository.model.api.responses

import com.galbetra.loop.mobile.android.repository.model.api.entities.InvitationApiEntity
import com.google.gson.annotations.SerializedName

data class InvitationApiResponse(
    @SerializedName("invitation")
    val invitation: InvitationApiEntity
)
