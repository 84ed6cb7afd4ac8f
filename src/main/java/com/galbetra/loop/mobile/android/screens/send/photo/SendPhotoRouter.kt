/*
 * Finishes the send-photo activity, then sends a local broadcast with action
 * "kill_gallery_activity" for any in-app receiver registered for it.
 */
package com.galbetra.loop.mobile.android.screens.send.photo

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager

class SendPhotoRouter(private val activity: SendPhotoActivity): SendPhotoContracts.Router {
    override fun closeSendPhotoScreen() {
        activity.finish()
        val intent = Intent("kill_gallery_activity")
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent)
    }
}
