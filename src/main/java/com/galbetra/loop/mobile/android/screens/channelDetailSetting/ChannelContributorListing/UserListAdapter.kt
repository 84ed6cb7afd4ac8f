/*
 * Renders a list of users as rows with a name, an avatar and a divider, and gives the first two
 * and the last rows special looks. Each bind first resets a row to a plain user, then applies
 * position-based overrides. This matters because recycled holders carry over the previous row's
 * state. Clicks are forwarded to the optional listener only for the first row.
 */
package com.galbetra.loop.mobile.android.screens.channelDetailSetting.ChannelContributorListing

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.extensions.inflate
import com.galbetra.loop.mobile.android.extensions.loadImage
import com.galbetra.loop.mobile.android.extensions.remove
import com.galbetra.loop.mobile.android.extensions.show
import com.galbetra.loop.mobile.android.repository.model.database.UserDbEntity
import com.galbetra.loop.mobile.android.utils.AppUtils
import kotlinx.android.synthetic.main.user_item.view.*

class UserListAdapter(private val users: List<UserDbEntity>, val onUserListCLickListener: UserListCLickListener? = null) : RecyclerView.Adapter<UserListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.user_item))
    }

    override fun getItemCount(): Int {
        return users.size
    }

    // For three users: row 0 gets the add-person icon and arrow, row 1 gets the "(You)" suffix,
    // and row 2 loses its divider. With a single user, row 0 also hides its divider.
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(users[position])
        if (position == 0)
            holder.setAddAnotherPersonIcon()
        else if (position == 1)
            holder.setCurrentUserName()
        if (position + 1 == users.size)
            holder.hideDivider()

        // Captures the bound position. Rows other than 0, or a null listener, make the click do
        // nothing.
        holder.itemView.setOnClickListener {
            if(position == 0)
              onUserListCLickListener?.onClickUser()
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(user: UserDbEntity) {
            // Slashes in stored names are shown as spaces.
            itemView.tvContributorName.text = user.name.replace("/", " ")
            itemView.iv_arrow_forward.remove()
            itemView.ivDivider.show()

            // Without a non-empty avatar URL, a drawable made from the formatted name is used
            // instead.
            if ((user.avatar != null) && (!TextUtils.isEmpty(user.avatar!!.url))) {
                itemView.ivUser.loadImage(user.avatar!!.url)
            } else {
                itemView.ivUser.setImageDrawable((AppUtils.formatName(user.name)))
            }
        }

        fun hideDivider() {
            itemView?.ivDivider?.remove()
        }

        fun setAddAnotherPersonIcon() {
            itemView.ivUser.setImageResource(R.drawable.ic_add_another_person_2)
            itemView.iv_arrow_forward.show()
        }

        /**
         * Builds on the name text that bind already set, so it must run after bind.
         */
        fun setCurrentUserName() {
            // The name is escaped so it is shown as plain text inside the markup
            val text = "<font color=#505050>${TextUtils.htmlEncode(itemView.tvContributorName.text.toString())}</font> <font color=#B4B4B4>(You)</font>"
            itemView.tvContributorName.text = HtmlCompat.fromHtml(text, 0)
        }


    }

    interface UserListCLickListener {
        fun onClickUser()
    }
}
