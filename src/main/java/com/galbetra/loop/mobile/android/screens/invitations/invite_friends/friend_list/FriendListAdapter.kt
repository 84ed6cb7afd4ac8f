/*
 * RecyclerView adapter that shows a fixed list of users, one user_item row each. Each ViewHolder
 * takes the adapter's current listener when it is created. On bind, it fills in the name and
 * avatar and routes row taps to that listener with the bound user.
 */
package com.galbetra.loop.mobile.android.screens.invitations.invite_friends.friend_list

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.customViews.CustomTextView
import com.galbetra.loop.mobile.android.extensions.inflate
import com.galbetra.loop.mobile.android.extensions.loadImage
import com.galbetra.loop.mobile.android.repository.model.domain.User
import com.galbetra.loop.mobile.android.utils.AppUtils

import de.hdodenhof.circleimageview.CircleImageView

class FriendListAdapter(private val users: List<User>, listener: FriendItemClickedListener) :
    RecyclerView.Adapter<FriendListAdapter.ViewHolder>() {

    var listener: FriendItemClickedListener = listener

    override fun getItemCount() = users.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(users[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The listener is read at creation, so reassigning the adapter's listener reaches only
        // holders created afterwards.
        return ViewHolder(parent.inflate(R.layout.user_item), listener)
    }


    class ViewHolder(itemView: View, listener: FriendItemClickedListener) : RecyclerView.ViewHolder(itemView) {

        var listener: FriendItemClickedListener = listener

        fun bind(user: User) {
            // Every slash in the first name becomes a space; for example, "Ana/Maria" and "Lee"
            // show as "Ana Maria Lee".
            itemView.findViewById<CustomTextView>(R.id.tvContributorName).text = user.firstName.replace("/", " ") + " " + user.lastName

            if (user.avatarUrl != null  && !TextUtils.isEmpty(user.avatarUrl)) {
                itemView.findViewById<CircleImageView>(R.id.ivUser).loadImage(user.avatarUrl)
            } else {
                // Without an avatar URL, the row shows a drawable built by AppUtils.formatName
                // from the full name, where slashes are not replaced.
                itemView.findViewById<CircleImageView>(R.id.ivUser).setImageDrawable(
                    AppUtils.formatName("${user.firstName} ${user.lastName}")
                )
            }
            // Set on every bind, replacing the previous listener, so a recycled row reports the
            // user it now shows.
            itemView.setOnClickListener {
                listener?.onFriendItemClicked(user)

            }
        }
    }
}
