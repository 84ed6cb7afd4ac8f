/*
 * Callback that a friend row invokes with the user it shows when tapped.
 */
package com.galbetra.loop.mobile.android.screens.invitations.invite_friends.friend_list

import com.galbetra.loop.mobile.android.repository.model.domain.User

interface FriendItemClickedListener {
    fun onFriendItemClicked(contributor: User)
}
