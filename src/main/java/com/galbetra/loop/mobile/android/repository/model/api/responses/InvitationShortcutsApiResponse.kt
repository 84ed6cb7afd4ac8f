/*
 * Wraps the list of invitation shortcuts that Gson reads from the JSON key invitations.
 */
package com.galbetra.loop.mobile.android.repository.model.api.responses

import com.galbetra.loop.mobile.android.repository.model.api.entities.InvitationShortcutApiEntity
import com.google.gson.annotations.SerializedName

data class InvitationShortcutsApiResponse(
    @SerializedName("invitations")
    val invitations: List<InvitationShortcutApiEntity>,
)
