/*
 * Builds a notification subscription body: the constructor wraps uuid and token in a private
 * Device, which Gson reads by reflection into device with uuid, device_token and token_type.
 */
package com.galbetra.loop.mobile.android.repository.model.api.requests

import com.google.gson.annotations.SerializedName

class NotificationsTokenSubscribeRequest(deviceUuid: String, deviceToken: String) {
    @SerializedName("device")
    private val device: Device

    init {
        device = Device(deviceUuid, deviceToken)
    }

    private data class Device(
        @SerializedName("uuid")
        val deviceUuid: String,
        @SerializedName("device_token")
        val deviceToken: String
    ) {
        @SerializedName("token_type")
        private val tokenType: String = TOKEN_TYPE
    }
}

/**
 * Sent as token_type in every Device.
 */
private const val TOKEN_TYPE = "gcm"
