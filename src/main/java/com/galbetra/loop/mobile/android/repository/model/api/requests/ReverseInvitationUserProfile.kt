/*
 * Request body that wraps one InvitationX under the JSON key invitation.
 */
package com.galbetra.loop.mobile.android.repository.model.api.requests

import com.google.gson.annotations.SerializedName

data class ReverseInvitationUserProfile(

    @SerializedName("invitation")
    val invitation: InvitationX
)
