/*
 * Shows Channel rows for the share screen. Each holder is created from one layout and bound to its
 * channel, the shared click listener and the source string. setChannels diffs the old list against
 * the new one before swapping them.
 */
package com.galbetra.loop.mobile.android.screens.reverseinvitation.selectchannel

import android.util.Log
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.extensions.inflate
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import com.galbetra.loop.mobile.android.utils.DiffCallback

class ChannelListShareRecyclerAdapter(private val itemClick: listener, private val source: String) : RecyclerView.Adapter<ChannelListShareViewHolder>() {

    private var channelList: List<Channel> = emptyList()
    interface listener {
        fun onChannelclick(channel: Channel)
    }



    override fun getItemCount(): Int {
        return channelList.size
    }

    fun setChannels(newchannelList: List<Channel>) {
        // The diff has to be computed while channelList still holds the old list. Dispatching
        // after the swap lets the RecyclerView update only the rows that changed.
        val diffResult = DiffUtil.calculateDiff(DiffCallback(channelList, newchannelList))
        channelList = newchannelList
        diffResult.dispatchUpdatesTo(this)

    }

    override fun onBindViewHolder(viewHolder: ChannelListShareViewHolder, i: Int) {
        Log.d("Source1", source)
        viewHolder.bindModel(channelList[i], itemClick, source) {}
    }
    override fun onCreateViewHolder(parent: ViewGroup, i: Int): ChannelListShareViewHolder {
        val view = parent.inflate(R.layout.item_chose_channel_reverse_invite)
        return ChannelListShareViewHolder(view)
    }
}
