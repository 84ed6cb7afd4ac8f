/*
 * Lists channels as rows showing a name, a media count, a thumbnail and a source badge, and in
 * shareable mode lets the user pick one channel with a checkbox and tick. setChannels diffs the
 * old list against the new one and dispatches the changes, onBindViewHolder binds each row and
 * routes row and checkbox taps to handleItemClick, and handleItemClick moves the single selection
 * and notifies the listener. The selection lives in three shared fields: the selected channel and
 * the checkbox and tick views of its row. Those view references are refreshed whenever that
 * channel's row is bound again.
 */
package com.galbetra.loop.mobile.android.screens.sms_photos.select_album_for_sms.adapter

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.customViews.CustomTextView
import com.galbetra.loop.mobile.android.extensions.inflate
import com.galbetra.loop.mobile.android.extensions.loadImageforShareChannels
import com.galbetra.loop.mobile.android.extensions.remove
import com.galbetra.loop.mobile.android.extensions.show
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import com.galbetra.loop.mobile.android.utils.DiffCallback
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.android.synthetic.main.item_chose_album_sms_photo.view.*

class SelectAlbumForSmsPhotoAdapter(
    private val itemClick: listener,
    private val isShareable: Boolean
) : RecyclerView.Adapter<SelectAlbumForSmsPhotoAdapter.ViewHolder>() {

    // Starts empty, so the first setChannels call diffs against nothing and every channel arrives
    // as an insert; only setChannels replaces it.
    private var channelList: List<Channel> = listOf()

    // Null means nothing is selected yet, so the first pick only marks the new row. Rows are
    // matched to it with ==, so Channel equality decides which row counts as selected.
    var lastSelectedChannel: Channel? = null
    // Tick view of the row showing the selected channel, hidden when the selection moves;
    // onBindViewHolder re-captures it because holders are recycled between channels.
    private var lastSelectedTickImageview: ImageView? = null

    private var lastSelectedCheckBox: CheckBox? = null

    override fun getItemCount() = channelList.size

    // The click handlers read the holder's current adapter position, so a click reads the channel
    // that row shows in the current list.
    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {

        // Bind runs first so the row already reflects the channel's isSelected flag before its
        // views are captured as the current selection.
        viewHolder.bind(channelList[position])
        if (channelList[position] == lastSelectedChannel) {
            lastSelectedCheckBox = viewHolder.itemView.cb_chose
            lastSelectedTickImageview = viewHolder.itemView.findViewById<CircleImageView>(R.id.img_selected)
        }

        viewHolder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The holder's live position is used instead of the bound one because diff updates
                // can move a row without rebinding it; NO_POSITION, for example while a removal is
                // pending, makes the tap a no-op.
                val pos = viewHolder.adapterPosition
                if (pos != RecyclerView.NO_POSITION) handleItemClick(channelList[pos], viewHolder.itemView)
            }
        })
        // The checkbox gets the same handler so tapping it goes through the selection logic and
        // does not just toggle its own state.
        viewHolder.itemView.cb_chose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val pos = viewHolder.adapterPosition
                if (pos != RecyclerView.NO_POSITION) handleItemClick(channelList[pos], viewHolder.itemView)
            }
        })

    }

    // Example: with A selected, tapping B sets B.isSelected, shows B's tick and checks its box,
    // hides A's tick, clears A.isSelected, unchecks A's box, stores B's channel and views, and
    // then calls onChannelclick(B). The listener fires only when the selection changes in
    // shareable mode.
    fun handleItemClick(model: Channel, itemView: View) {
        if (isShareable && lastSelectedChannel != model) {
            model.isSelected = true
            itemView.findViewById<CircleImageView>(R.id.img_selected).show()
            itemView.cb_chose.isChecked = true
            lastSelectedTickImageview?.remove()
            lastSelectedChannel?.isSelected = false
            lastSelectedCheckBox?.isChecked = false
            lastSelectedChannel = model
            lastSelectedCheckBox = itemView.cb_chose
            lastSelectedTickImageview = itemView.findViewById<CircleImageView>(R.id.img_selected)
            itemClick.onChannelclick(model)
        } else {
            // Reached on a repeat tap of the selected channel or in non-shareable mode. A CheckBox
            // toggles itself before its click listener runs, so the box is forced back on and the
            // listener is not called.
            itemView.cb_chose.isChecked = true

        }
    }

    // The shareable flag goes into each holder, where setChannelInfo uses it to show or remove the
    // checkbox.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            parent.inflate(R.layout.item_chose_album_sms_photo),
            itemClick,
            isShareable
        )
    }

    // The diff is computed on the calling thread between the old and new lists, and DiffCallback
    // decides which items match. The field is swapped before dispatch because the inserts and
    // changes it triggers rebind rows from channelList.
    fun setChannels(newchannelList: List<Channel>) {
        val c1 =
            DiffUtil.calculateDiff(DiffCallback(this.channelList, newchannelList))
        channelList = newchannelList
        c1.dispatchUpdatesTo(this)
    }

    class ViewHolder(
        itemView: View,
        var listener: listener,
        val isShareable: Boolean
    ) : RecyclerView.ViewHolder(itemView) {

        /**
         * The comparison is with true, so any value other than true shows the row as unselected,
         * with the box unchecked and the tick removed.
         */
        fun bind(channel: Channel) {
            setChannelInfo(channel)
            itemView.cb_chose.isChecked = channel.isSelected == true
            if (channel.isSelected == true) itemView.findViewById<CircleImageView>(R.id.img_selected).show()
            else itemView.findViewById<CircleImageView>(R.id.img_selected).remove()
        }

        fun setChannelInfo(channel: Channel) {

            itemView.findViewById<CustomTextView>(R.id.tv_channel_name).text = channel.name
            // Example: 5 images and 2 videos give "7 photos and videos"; 5 images and 0 videos
            // give "5 photos".
            if (channel.videos_count > 0) {
                itemView.findViewById<CustomTextView>(R.id.tv_count).text =
                    "${channel.images_count.plus(channel.videos_count)} photos and videos"
            } else {
                itemView.findViewById<CustomTextView>(R.id.tv_count).text =
                    "${channel.images_count} photos"
            }
            // TextUtils.isEmpty is true for both null and "", so either case takes the placeholder
            // branch.
            if (!TextUtils.isEmpty(channel.thumbnailUrl)) {
                itemView.findViewById<CircleImageView>(R.id.ivChannelThumb)
                    .loadImageforShareChannels(
                        channel.thumbnailUrl,
                        R.drawable.ic_missing_thumbnail
                    )
            } else {
                // Empty or null thumbnail URL clears the image and falls back to the placeholder
                // as a background, not via the image loader.
                itemView.findViewById<CircleImageView>(R.id.ivChannelThumb).setImageDrawable(null)
                itemView.findViewById<CircleImageView>(R.id.ivChannelThumb)
                    .setBackgroundResource(R.drawable.ic_missing_thumbnail)
            }
            // Visibility is set on every bind, so a recycled row always matches this adapter's
            // mode.
            if (isShareable) {
                itemView.cb_chose.show()
            } else {
                itemView.cb_chose.remove()
            }
            // Only these four source types set the badge; any other value hides it, so a recycled
            // row never keeps a previous channel's badge.
            if (channel.sourceType == "instagram") {
                itemView.findViewById<ImageView>(R.id.socia_media_imageview)
                    .setImageResource(R.drawable.instagram_logo)

                itemView.findViewById<ImageView>(R.id.socia_media_imageview).visibility =
                    View.VISIBLE

            } else if (channel.sourceType == "facebook") {
                itemView.findViewById<ImageView>(R.id.socia_media_imageview)
                    .setImageResource(R.drawable.facebook_logo)

                itemView.findViewById<ImageView>(R.id.socia_media_imageview).visibility =
                    View.VISIBLE

            } else if (channel.sourceType == "gphotos") {
                itemView.findViewById<ImageView>(R.id.socia_media_imageview)
                    .setImageResource(R.drawable.ic_google_channel_setting)

                itemView.findViewById<ImageView>(R.id.socia_media_imageview).visibility =
                    View.VISIBLE

            } else if (channel.sourceType == "adobe-lr") {
                itemView.findViewById<ImageView>(R.id.socia_media_imageview)
                    .setImageResource(R.drawable.ic_lr_channel_list)

                itemView.findViewById<ImageView>(R.id.socia_media_imageview).visibility =
                    View.VISIBLE

            } else {
                itemView.findViewById<ImageView>(R.id.socia_media_imageview).visibility = View.GONE
            }

        }
    }

    interface listener {
        fun onChannelclick(channel: Channel)
    }
}
