/*
 * Wraps a ReferalCodeInvitation under the key invitation, defaulting to null.
 */
package com.galbetra.loop.mobile.android.repository.model.api.requests

import com.google.gson.annotations.SerializedName

class ReferalCodeRequest(
    @SerializedName("invitation")
    val invitation: ReferalCodeInvitation? = null
)
