/*
 * Shows a list of Channel rows and updates them with DiffUtil instead of a full refresh. The click
 * listener, the source label and the shareable flag are fixed at construction. They are handed to
 * every ChannelSettingListViewHolder on bind, where they decide whether the checkbox is visible
 * and whether a tap reaches listener.onChannelclick.
 */
package com.galbetra.loop.mobile.android.screens.settings.channel

import android.util.Log
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.extensions.inflate
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import com.galbetra.loop.mobile.android.utils.DiffCallback

class ChannelSettingListRecyclerAdapter(
    private val itemClick: listener,  private val source: String, private val isShareable: Boolean) :
    RecyclerView.Adapter<ChannelSettingListViewHolder>() {
    private var channelList: List<Channel> = emptyList()

    override fun getItemCount(): Int {
        return channelList.size
    }

    fun setChannels(newchannelList: List<Channel>) {
        // The diff is computed against the old list before it is replaced. channelList must
        // already hold the new list when dispatchUpdatesTo runs, because the resulting
        // notifications make RecyclerView read getItemCount and bind positions from it.
        val diffResult = DiffUtil.calculateDiff(
            DiffCallback(
                this.channelList,
                newchannelList
            )
        )
        this.channelList = newchannelList
        diffResult.dispatchUpdatesTo(this)
    }

    override fun onBindViewHolder(
        viewHolder: ChannelSettingListViewHolder, listPosition: Int
    ) {
        Log.d("Source1", source)
        viewHolder.bindModel(channelList[listPosition], itemClick,source,isShareable){

        }

    }

    override fun onCreateViewHolder(
        parent: ViewGroup, p1: Int
    ): ChannelSettingListViewHolder {
        return ChannelSettingListViewHolder(parent.inflate(R.layout.setting_channel_item))
    }

    interface  listener{
        fun onChannelclick(channel: Channel)
    }
}
