/*
 * Same shape as RegisterTokenRequest, a service name plus a payload, but here the payload is
 * GoogleData.
 */
package com.galbetra.loop.mobile.android.repository.model.api.requests

import com.google.gson.annotations.SerializedName

class GoogleRegisterTokenRequest(
    @SerializedName("service")
    val service: String? = null,
    @SerializedName("data")
    val data: GoogleData? = null
)
