/*
 * Gson wrapper that maps the sms_channel key to an SmsChannel, which is null when the key is
 * absent.
 */
package com.galbetra.loop.mobile.android.screens.sms_photos.model.request.response

import com.google.gson.annotations.SerializedName

data class SmsPhotoToAlbumResponse(
    @field:SerializedName("sms_channel")
    var smsChannel: SmsChannel?

)
