/*
 * Carries an access token, its type, expiry and refresh token for GoogleRegisterTokenRequest;
 * expiresAt is a String, so its format is left to the caller.
 */
package com.galbetra.loop.mobile.android.repository.model.api.requests

import com.google.gson.annotations.SerializedName

class GoogleData(
    @SerializedName("token")
    val token: String? = null,
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("expires_at")
    val expiresAt: String? = null,
    @SerializedName("refresh_token")
    val refreshToken: String? = null
)
