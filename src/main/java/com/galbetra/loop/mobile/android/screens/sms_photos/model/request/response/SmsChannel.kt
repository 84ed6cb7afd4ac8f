/*
 * Gson model for the sms_channel object holding the two phone numbers, the channel id and
 * previous_user_email, which is stored in userEmail; keys missing from the JSON leave their fields
 * null.
 */
package com.galbetra.loop.mobile.android.screens.sms_photos.model.request.response

import com.google.gson.annotations.SerializedName

data class SmsChannel(
    @field:SerializedName("user_phone_number")
    val userPhoneNo: String?,
    @field:SerializedName("assigned_phone_number")
    val assignedPhoneNo: String?,
    @field:SerializedName("channel_id")
    val channelId: Int?,
    @field:SerializedName("previous_user_email")
    val userEmail: String?
)
