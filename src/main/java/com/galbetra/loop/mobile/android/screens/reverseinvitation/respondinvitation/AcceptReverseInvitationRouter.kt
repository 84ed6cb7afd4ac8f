/*
 * Opens SelectChannelToShareActivity with the sender's name and uid as the "name" and "userId"
 * extras. It then finishes the response screen, so going back does not return to it.
 */
package com.galbetra.loop.mobile.android.screens.reverseinvitation.respondinvitation

import android.content.Intent
import com.galbetra.loop.mobile.android.screens.reverseinvitation.selectchannel.SelectChannelToShareActivity

class AcceptReverseInvitationRouter(private val activity: AcceptReverseInvitationActivity) : AcceptReverseInvitationContracts.Router {

    override fun navigateToSelectChannel(name: String, userId: String) {
        val intent = Intent(activity, SelectChannelToShareActivity::class.java).apply {
            putExtra("name", name)
            putExtra("userId", userId)
        }
        activity.startActivity(intent)
        activity.finish()
    }
}
