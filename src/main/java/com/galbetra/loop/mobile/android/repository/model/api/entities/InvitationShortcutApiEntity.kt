/*
 * Gson mapping of an invitation shortcut's JSON keys onto Kotlin properties.
 */
package com.galbetra.loop.mobile.android.repository.model.api.entities

import com.galbetra.loop.mobile.android.repository.model.invitation.Channel
import com.google.gson.annotations.SerializedName

/**
 * The key "referal_id" must match the payload's spelling; the property name referralId can differ
 * from it freely.
 */
data class InvitationShortcutApiEntity(
        @SerializedName("id")
        val id: Long,
        @SerializedName("referal_id")
        val referralId: String,
        @SerializedName("status")
        val status: String,
        @SerializedName("channels")
        val channels: List<Channel>
)
