/*
 * Success handler that writes true to the is_sms_photo_configured boolean preference once an SMS
 * photo-to-album response arrives.
 */
package com.galbetra.loop.mobile.android.screens.signin

import com.galbetra.loop.mobile.android.extensions.booleanPref
import com.galbetra.loop.mobile.android.screens.sms_photos.model.request.response.SmsPhotoToAlbumResponse

object SmsPhotoDetailSetFlag : (SmsPhotoToAlbumResponse) -> Unit {
    override fun invoke(smsPhotoResponse: SmsPhotoToAlbumResponse) {
        // The false here is only the delegate's default value; the assignment below stores true
        // through the delegate's setter.
        var isSmsPhotoConfigured by booleanPref("is_sms_photo_configured", false)
        isSmsPhotoConfigured = true
    }
}
