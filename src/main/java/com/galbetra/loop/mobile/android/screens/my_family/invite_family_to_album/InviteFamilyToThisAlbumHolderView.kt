/*
 * Shows one Friend as a row with an avatar, a name and an invite button. bindModel resets the
 * button to either a pending look or the look saved from the freshly inflated layout. A click on a
 * friend who is not yet invited marks them invited, switches the button to pending and calls the
 * adapter's listener. The avatar is loaded from avatarUrl, or drawn as round initials when there
 * is no URL.
 */
package com.galbetra.loop.mobile.android.screens.my_family.invite_family_to_album

import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.customViews.TextDrawable
import com.galbetra.loop.mobile.android.extensions.loadImageforChannels
import com.galbetra.loop.mobile.android.utils.AppUtils
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_invite_friend_to_album.*

/**
 * A [RecyclerView.ViewHolder] used to show [Friend] objects for which we can send an invite
 * for this album.
 */
class InviteFamilyToThisAlbumHolderView(
    override val containerView: View
) : RecyclerView.ViewHolder(containerView),
    LayoutContainer {

    // These values are read in the constructor, before any bindModel call changes the view, so a
    // recycled row can be put back to its not-invited look.
    private val defaultInviteBackground = tv_invite.background
    private val defaultInviteText = tv_invite.text
    private val defaultInviteTextColors = tv_invite.textColors

    fun bindModel(friend: Friend, itemClick: InviteFamilyToThisAlbumAdapter.listener) {
        iv_friend_avatar.apply {

            val context = context

            // A recycled holder may still show the previous row's pending state, so both branches
            // set the background, the text and the text color.
            if (friend.isInvited) {
                tv_invite.setBackgroundResource(R.drawable.bg_pending_btn)
                tv_invite.text = context.getString(R.string.pending)
                tv_invite.setTextColor(Color.parseColor("#b4b4b4"))
            } else {
                tv_invite.background = defaultInviteBackground
                tv_invite.text = defaultInviteText
                tv_invite.setTextColor(defaultInviteTextColors)
            }

            // The listener is replaced on every bind so that it acts on the friend currently
            // shown, and the isInvited check makes repeat taps do nothing.
            tv_invite.setOnClickListener {
                if (!friend.isInvited) {
                    // This changes the Friend object taken from the adapter's list, so the row
                    // stays pending when it is bound again.
                    friend.isInvited = true
                    // The pending look is applied on click; bindModel also restores it
                    // from isInvited.
                    tv_invite.setBackgroundResource(R.drawable.bg_pending_btn)
                    tv_invite.text = context.getString(R.string.pending)
                    tv_invite.setTextColor(Color.parseColor("#b4b4b4"))
                    itemClick.onInviteFriendClick(friend)
                }
            }

            // The cleaned name is used for both the label and the initials, so "Ann/Lee" shows as
            // "Ann Lee".
            val name = friend.name.replace("/", " ")
            tv_friend_name.text = name

            // TextUtils.isEmpty is true for both null and "", and either case falls through to the
            // initials drawable.
            if (!TextUtils.isEmpty(friend.avatarUrl)) {

                iv_friend_avatar.loadImageforChannels(friend.avatarUrl)

            } else {
                iv_friend_avatar.setImageDrawable(
                    TextDrawable.builder()
                        .beginConfig()
                        .useFont(
                            Typeface.createFromAsset(
                                context.assets,
                                "font/" + context.getString(R.string.font_ProximaNova_Bold)
                            )
                        )
                        .fontSize(context.resources.getDimension(R.dimen.sp_25).toInt())
                        .width(context.resources.getDimension(R.dimen.dp_55).toInt())
                        .height(context.resources.getDimension(R.dimen.dp_55).toInt())
                        .endConfig()
                        .buildRound(
                            AppUtils.getInitialsOfName(name),
                            Color.parseColor("#b4b4b4")
                        )
                )
            }
        }
    }
}
