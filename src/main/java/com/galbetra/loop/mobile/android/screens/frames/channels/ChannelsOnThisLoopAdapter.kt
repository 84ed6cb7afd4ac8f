/*
 * Lists channels in a RecyclerView, one row per channel with a checkbox. setChannels diffs the old
 * and new lists and sends only the changes. channelMap holds the ids of checked channels;
 * setChannelsMap and removeChannelsMap change it and rebind every row. Each row shows the name,
 * the photo and video total, a thumbnail or placeholder, and a checkbox whose clicks go to the
 * listener.
 */
package com.galbetra.loop.mobile.android.screens.frames.channels

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.extensions.inflate
import com.galbetra.loop.mobile.android.extensions.loadImage
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import com.galbetra.loop.mobile.android.utils.DiffCallback
import kotlinx.android.synthetic.main.item_channels_on_this_loop.view.*

class ChannelsOnThisLoopAdapter(
    var listener: IOnChannelsRadioSwitched
) : RecyclerView.Adapter<ChannelsOnThisLoopAdapter.ViewHolder>() {

    // Current rows; setChannels replaces this only after it has diffed the old list against the
    // new one.
    private var channelList = listOf<Channel>()
    // Only key presence matters, since bind checks containsKey; the stored value is always true.
    private var channelMap: HashMap<Long, Boolean> = HashMap()

    fun setChannels(newchannelList: List<Channel>) {
        val diffCb: DiffUtil.Callback = DiffCallback(
            channelList,
            newchannelList
        )

        // Runs synchronously on the calling thread and must read the old channelList, so it comes
        // before the assignment below.
        val diffResult = DiffUtil.calculateDiff(diffCb)

        this.channelList = newchannelList

        // Dispatched after the assignment, so getItemCount already reports the new size when the
        // insert and remove notifications arrive.
        diffResult.dispatchUpdatesTo(this)
    }

    // Setting an id that is already checked still rebinds all rows.
    fun setChannelsMap(channel: Long) {
        channelMap[channel] = true
        notifyDataSetChanged()
    }

    fun removeChannelsMap(channel: Long) {
        // The guard skips a needless full rebind when the id was never checked.
        if (channelMap.containsKey(channel)) {
            channelMap.remove(channel)
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(parent.inflate(R.layout.item_channels_on_this_loop), listener)

    override fun getItemCount(): Int = channelList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) =
        holder.bind(channelList[position], position, channelMap)

    class ViewHolder(itemView: View, var listener: IOnChannelsRadioSwitched) :
        RecyclerView.ViewHolder(itemView) {

        @SuppressLint("SetTextI18n")
        fun bind(channel: Channel, position: Int, channelMap: HashMap<Long, Boolean>) =
            with(itemView) {

                ctv_channel_name.text = channel.name
                // Three images and two videos give a count of 5.
                val count = channel.images_count.toInt() + channel.videos_count.toInt()

                ctv_count.text =
                    itemView.context.getString(R.string.photos_n_videos, count.toString())

                // With no thumbnail the row gets the missing-thumbnail placeholder, so a recycled
                // row does not show another channel's picture.
                if (!TextUtils.isEmpty(channel.thumbnailUrl))
                    img_user.loadImage(channel.thumbnailUrl)
                else
                    img_user.loadImage(null, R.drawable.ic_missing_thumbnail)

                // Set on every bind because recycled rows keep the previous channel's checkbox
                // state.
                cb_chose.isChecked = channelMap.containsKey(channel.id)
                // By the time the click listener runs, the checkbox has already toggled, so the
                // listener gets the new state; the map is not updated here.
                cb_chose.setOnClickListener {
                    listener.onRadioSwitched(
                        cb_chose.isChecked,
                        channel
                    )
                }
            }
    }
}
