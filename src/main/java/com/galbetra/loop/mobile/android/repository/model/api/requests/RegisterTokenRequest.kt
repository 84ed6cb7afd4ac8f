/*
 * Pairs a service name with a Data payload holding the token, both optional.
 */
package com.galbetra.loop.mobile.android.repository.model.api.requests

import com.google.gson.annotations.SerializedName

class RegisterTokenRequest(
    @SerializedName("service")
    val service: String? = null,
    @SerializedName("data")
    val data: Data? = null
)
