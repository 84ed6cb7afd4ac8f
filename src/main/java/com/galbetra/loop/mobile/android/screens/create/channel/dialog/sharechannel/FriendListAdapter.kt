/*
 * Shows a checkable list of friends for sharing a channel, with one row per CheckedUser in the
 * caller's mutable list. Each bound row writes checkbox changes back into its CheckedUser. It
 * reports taps and check changes to the ItemClickedListener, using the row's adapter position at
 * the moment of the event.
 */
package com.galbetra.loop.mobile.android.screens.create.channel.dialog.sharechannel

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.customViews.CustomTextView
import com.galbetra.loop.mobile.android.extensions.inflate
import com.galbetra.loop.mobile.android.extensions.loadImage
import com.galbetra.loop.mobile.android.screens.create.channel.dialog.sharechannel.model.CheckedUser
import com.galbetra.loop.mobile.android.utils.AppUtils

class FriendListAdapter(private val users : MutableList<CheckedUser>,
                             var listener: ItemClickedListener,
                        ) : RecyclerView.Adapter<FriendListAdapter.ViewHolder>() {
    override fun getItemCount(): Int {
        return users.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(users[position]) // Pass the list argument with position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.dialog_invitation_choose_frames_list_row_new), listener)
    }

    class ViewHolder(itemView: View, var listener: ItemClickedListener) : RecyclerView.ViewHolder(itemView) {


        fun bind(user: CheckedUser) {

            // Slashes in the first name become spaces, while the last name is shown unchanged.
            itemView.findViewById<CustomTextView>(R.id.frameNameText).text =
                "${user.user.firstName.replace("/", " ")} ${user.user.lastName}"


            // A null or empty avatarUrl falls back to a drawable that AppUtils.formatName builds
            // from the full name, without the slash replacement.
            if (user.user.avatarUrl != null&&!TextUtils.isEmpty(user.user.avatarUrl)) {

                itemView.findViewById<AppCompatImageView>(R.id.img_loop).loadImage(user.user.avatarUrl)
            }else{
                itemView.findViewById<AppCompatImageView>(R.id.img_loop).setImageDrawable(AppUtils.formatName("${user.user.firstName} ${user.user.lastName}"))
            }


            // The listener is replaced before the checked state is set, so a recycled view stops
            // writing into the previous row's user.
            itemView.findViewById<CheckBox>(R.id.isChosenFrameSwitch)
                .setOnCheckedChangeListener { compoundButton, isChecked ->
                    user.isChecked = isChecked
                    listener.onItemCheckChange(user, adapterPosition, isChecked)
                }

            itemView.setOnClickListener { listener.onItemClicked(user, adapterPosition) }

            // The listener is already attached at this point. So when the recycled box held a
            // different state, this assignment fires it, and onItemCheckChange runs during binding
            // with the user's own value.
            itemView.findViewById<CheckBox>(R.id.isChosenFrameSwitch).isChecked =
                user.isChecked


        }

    }

    interface ItemClickedListener {
        fun onItemClicked(item: CheckedUser, adapterPosition: Int)
        fun onItemCheckChange(item: CheckedUser, adapterPosition: Int, isChecked: Boolean)
    }


}
