/*
 * Gson request body whose fields serialize as channel_id and phone_number for the SMS
 * photo-to-album call.
 */
package com.galbetra.loop.mobile.android.screens.sms_photos.model.request

import com.google.gson.annotations.SerializedName

data class SmsPhotoToAlbumApiRequest(
        @SerializedName("channel_id")
        var channelId: Int,

        @SerializedName("phone_number")
        var phoneNo: String
)
