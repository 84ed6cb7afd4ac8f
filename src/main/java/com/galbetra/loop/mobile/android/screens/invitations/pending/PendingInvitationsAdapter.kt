/*
 * Renders invitations as rows that show an avatar, the owner name, the channel name, and reject
 * and accept buttons. Button taps go to the two callbacks passed in at construction.
 * setInvitations replaces the whole list and uses DiffUtil, so the RecyclerView gets only the
 * changed positions instead of a full refresh. Click listeners are set again on every bind, so a
 * recycled row always reports the invitation it currently shows.
 */
package com.galbetra.loop.mobile.android.screens.invitations.pending

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.customViews.CustomTextView
import com.galbetra.loop.mobile.android.extensions.inflate
import com.galbetra.loop.mobile.android.extensions.loadImage
import com.galbetra.loop.mobile.android.screens.invitations.dialog.InvitationUiModel
import com.galbetra.loop.mobile.android.utils.AppUtils
import com.galbetra.loop.mobile.android.utils.DiffCallback
import de.hdodenhof.circleimageview.CircleImageView

class PendingInvitationsAdapter(private val invitationRejectClick: (InvitationUiModel) -> Unit,private val invitationAcceptClick: (InvitationUiModel) -> Unit) : RecyclerView.Adapter<PendingInvitationsAdapter.ViewHolder>() {

    /**
     * Starts empty, so getItemCount returns 0 until the first setInvitations call.
     */
    private var invitations : List<InvitationUiModel> = listOf()

    override fun getItemCount(): Int = invitations.size

    fun setInvitations(newInvitations: List<InvitationUiModel>){
        // The diff is calculated against the old list before the field is swapped and is
        // dispatched after the swap. When the RecyclerView applies the updates, getItemCount and
        // onBindViewHolder then already see the new list. The diff runs on the calling thread.
        val diffResult = DiffUtil.calculateDiff(DiffCallback(invitations, newInvitations))
        invitations = newInvitations
        diffResult.dispatchUpdatesTo(this)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(invitations[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(
            itemView = parent.inflate(R.layout.pending_invitation_row),
            invitationRevokeClick = invitationRejectClick,
            invitationAcceptClick = invitationAcceptClick
        )

    inner class ViewHolder(itemView: View,private val invitationRevokeClick: (InvitationUiModel) -> Unit,private val invitationAcceptClick: (InvitationUiModel) -> Unit) : RecyclerView.ViewHolder(itemView) {

        fun bind(invitation: InvitationUiModel) {
            // If the avatar URL is null or empty, a drawable that AppUtils.formatName builds from
            // the owner name is shown, and no image is loaded.
            if (invitation.avatarUrl.isNullOrEmpty()) {
                val channelOwnerDrawable = AppUtils.formatName(invitation.channelOwnerName)
                itemView.findViewById<CircleImageView>(R.id.channelAvatarImage).setImageDrawable(channelOwnerDrawable)
            } else {
                itemView.findViewById<CircleImageView>(R.id.channelAvatarImage).loadImage(invitation.avatarUrl)
            }
            itemView.findViewById<CustomTextView>(R.id.channelOwnerTextView).setText(invitation.channelOwnerName)
            itemView.findViewById<CustomTextView>(R.id.channelNameTextView).setText(invitation.channelName)

            // Each bind replaces the previous listeners with ones that capture this invitation, so
            // a recycled view never reports the item it showed before.
            itemView.findViewById<ImageView>(R.id.revokeInvitationButton).setOnClickListener { invitationRevokeClick.invoke(invitation) }
            itemView.findViewById<ImageView>(R.id.acceptInvitationButton).setOnClickListener { invitationAcceptClick.invoke(invitation) }
        }
    }
}
