/*
 * Router whose only navigation method is empty, so calling it has no effect.
 */
package com.galbetra.loop.mobile.android.screens.invitations.invite_friends.friend_list

import android.app.Activity

class FriendListRouter(private val activity: Activity): FriendListContracts.Router {
    override fun navigateToSelectChannelActivity(shareto: String, isShare: Boolean, minimalFlow: Boolean) {
    }
}
