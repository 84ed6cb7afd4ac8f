/*
 * Renders channels for selection, handing each row's binding and click reporting to
 * SelectChannelListViewHolder along with the listener given at construction.
 */
package com.galbetra.loop.mobile.android.screens.frames.SelectChannel

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.DiffUtil
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.extensions.inflate
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import com.galbetra.loop.mobile.android.utils.DiffCallback

class SelectChannelAdapter(private val itemClick: listener) :
    RecyclerView.Adapter<SelectChannelListViewHolder>() {

    private var channelList: List<Channel> = emptyList()

    override fun getItemCount() = channelList.size

    fun setChannels(newchannelList: List<Channel>) {
        // The diff is computed against the old list before it is replaced, then dispatched so
        // RecyclerView updates only the rows DiffCallback reports as changed.
        val diffResult = DiffUtil.calculateDiff(DiffCallback(channelList, newchannelList))
        channelList = newchannelList
        diffResult.dispatchUpdatesTo(this)

    }

    override fun onBindViewHolder(holder: SelectChannelListViewHolder, position: Int) =
        holder.bindModel(position, channelList[position], itemClick = itemClick) {}

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        SelectChannelListViewHolder(
            parent.inflate(R.layout.item_channel_detail)
        )

    /**
     * SelectChannelActivity implements this and flips the tapped channel's selection.
     */
    interface listener {
        fun onChannelclick(position: Int, channel: Channel)
    }
}
