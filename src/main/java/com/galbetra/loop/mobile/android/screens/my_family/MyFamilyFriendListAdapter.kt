/*
 * Shows a fixed list of users as family-member rows. Each row gets a name, either an avatar image
 * or an initials drawable, an optional shared-album count and a click handler. Holders are
 * inflated from item_family_member and receive the listener the adapter holds at that moment.
 * onBindViewHolder passes the user at the given position to ViewHolder.bind, which rewrites the
 * row's views, because recycled rows still show the previous user.
 */
package com.galbetra.loop.mobile.android.screens.my_family

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.customViews.CustomTextView
import com.galbetra.loop.mobile.android.customViews.TextDrawable
import com.galbetra.loop.mobile.android.extensions.inflate
import com.galbetra.loop.mobile.android.extensions.loadImage
import com.galbetra.loop.mobile.android.extensions.remove
import com.galbetra.loop.mobile.android.extensions.show
import com.galbetra.loop.mobile.android.repository.model.domain.User
import com.galbetra.loop.mobile.android.screens.invitations.invite_friends.friend_list.FriendItemClickedListener
import com.galbetra.loop.mobile.android.utils.AppUtils

import kotlinx.android.synthetic.main.item_family_member.view.*

class MyFamilyFriendListAdapter(val users: List<User>, var listener: FriendItemClickedListener) : RecyclerView.Adapter<MyFamilyFriendListAdapter.ViewHolder>() {

    override fun getItemCount(): Int = users.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(users[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The holder keeps its own reference to the listener, so a listener assigned to the
        // adapter later only reaches holders created after that.
        return ViewHolder(parent.inflate(R.layout.item_family_member), listener)
    }

    class ViewHolder(itemView: View, var listener: FriendItemClickedListener) : RecyclerView.ViewHolder(itemView) {
        @SuppressLint("SetTextI18n")
        fun bind(user: User) {
            // Slashes in the first name become spaces. For example, first name "Ann/Marie" and
            // last name "Lee" show as "Ann Marie Lee".
            itemView.findViewById<CustomTextView>(R.id.tv_name).text = user.firstName.replace("/", " ") + " " + user.lastName
            if (user.avatarUrl != null && !TextUtils.isEmpty(user.avatarUrl)) {
                itemView.iv_thumnailImage.loadImage(user.avatarUrl)
            } else {
                // No avatar: draw the user's initials on a grey circle
                val drawable = TextDrawable.builder().beginConfig()
                        .useFont(Typeface.createFromAsset(itemView.context.assets, "font/" + itemView.context.getString(R.string.font_ProximaNova_Bold)))
                        .fontSize(itemView.context.resources.getDimension(R.dimen.sp_25).toInt()).width(itemView.context.resources.getDimension(R.dimen.dp_70).toInt()).height(itemView.context.resources.getDimension(R.dimen.dp_70).toInt()).endConfig()
                        .buildRound(AppUtils.getInitialsOfName(user.firstName + " " + user.lastName), Color.parseColor("#b4b4b4"))
                itemView.iv_thumnailImage.setImageDrawable(drawable)
            }
            try {
                // A count of 1 shows the singular string, a count above 1 shows the plural string
                // with the count inserted, and a count of 0 or below removes the description. A
                // null count fails the first test and throws at the !! below. The catch only logs
                // it, so tv_desc is not changed for that user.
                if (user.albumSharedConnt != null && user.albumSharedConnt == 1) {
                    itemView.tv_desc.text = itemView.context.getString(R.string.album_shared)
                    itemView.tv_desc.show()
                } else if (user.albumSharedConnt!!.toInt() > 1) {
                    itemView.tv_desc.text = itemView.context.getString(R.string.albums_shared, user.albumSharedConnt!!.toString())
                    itemView.tv_desc.show()
                } else {
                    itemView.tv_desc.remove()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The click handler is set again on every bind, so a recycled row reports the user it
            // currently shows.
            itemView.setOnClickListener {
                listener.onFriendItemClicked(user)
            }
        }
    }
}
