/*
 * Error handler that writes false to the is_sms_photo_configured boolean preference and does not
 * inspect the throwable it receives.
 */
package com.galbetra.loop.mobile.android.screens.signin

import com.galbetra.loop.mobile.android.extensions.booleanPref

object SmsPhotoDetailClearFlag : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        // A new delegate is created on each call, and the assignment below goes through its
        // setter.
        var isSmsPhotoConfigured by booleanPref("is_sms_photo_configured", false)
        isSmsPhotoConfigured = false
    }
}
