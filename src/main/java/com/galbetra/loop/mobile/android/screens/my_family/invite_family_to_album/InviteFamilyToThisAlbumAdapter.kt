package com.galbetra.loop.mobile.android.screens.my_family.invite_family_to_album

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.extensions.inflate
import com.galbetra.loop.mobile.android.utils.DiffCallback

/**
 * A [RecyclerView.Adapter] used as part of the interface for selecting users to invite to an album.
 */
class InviteFamilyToThisAlbumAdapter(
    private val itemClick: listener
) : RecyclerView.Adapter<InviteFamilyToThisAlbumHolderView>() {

    private var friendList: List<Friend> = emptyList()

    override fun getItemCount(): Int {
        return friendList.size
    }

    fun setFriends(newFriendList: List<Friend>) {
        // The diff is computed against the old list before the field is swapped, and updates are
        // dispatched only after it, so the adapter already reports the new size when notified.
        DiffUtil.calculateDiff(
            DiffCallback(
                friendList,
                newFriendList
            )
        ).also { friendList = newFriendList }
            .dispatchUpdatesTo(this)
    }

    override fun onBindViewHolder(
        viewHolder: InviteFamilyToThisAlbumHolderView,
        position: Int
    ) {
        // The position comes from RecyclerView and indexes the list set by the last setFriends
        // call.
        viewHolder.bindModel(friendList[position], itemClick)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): InviteFamilyToThisAlbumHolderView {
        // Every row uses the same layout, so viewType is ignored.
        return InviteFamilyToThisAlbumHolderView(
            parent.inflate(R.layout.item_invite_friend_to_album)
        )
    }

    /**
     * Interface needed for click event propagation to the activity that's holding this adapter.
     */
    interface listener {
        /**
         * Called when a [Friend] in the list gets an invite.
         */
        fun onInviteFriendClick(friend: Friend)
    }
}
