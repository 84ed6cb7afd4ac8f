package com.galbetra.loop.mobile.android.repository.model.api.entities

import com.galbetra.loop.mobile.android.repository.model.invitation.Channel
import com.google.gson.u.c

data class InvitationShortcutApiEntity(
        @c("id")
        val id: Long,
        @c("referal_id")
        val referralId: String,
        @c("status")
        val status: String,
        @c("channels")
        val channels: List<Channel>
)
