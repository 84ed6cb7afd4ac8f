/*
 * Adapts a list of Channel objects to RecyclerView rows inflated from the reverse-invite channel
 * layout. setChannels diffs the current list against the new one and then swaps it in, so
 * RecyclerView gets item-level change notifications instead of a full refresh. Each bind hands the
 * row its channel together with the click listener, source and shareable flag fixed when the
 * adapter was built.
 */
package com.galbetra.loop.mobile.android.screens.invitations.selectchannels.adapter

import android.util.Log
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.extensions.inflate
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import com.galbetra.loop.mobile.android.utils.DiffCallback

class SelectChannelsRecyclerAdapter(private val itemClick: listener, private val source: String,private val isShareable:Boolean): RecyclerView.Adapter<SelectChannelsViewHolder>() {
  private var channelList: List<Channel> = emptyList()


    interface listener
    {
        fun onChannelclick(channel :Channel)
    }

    override fun getItemCount(): Int {
        return channelList.size
    }

    fun setChannels (newchannelList: List<Channel>){

        val diffCallback =
            DiffCallback(
                channelList,
                newchannelList
            )
        // The diff is computed while channelList still holds the old items and is dispatched only
        // after the new list is assigned, so getItemCount already reports the new size when
        // RecyclerView applies the updates.
        val diffResult = DiffUtil.calculateDiff(diffCallback)

        channelList = newchannelList
        diffResult.dispatchUpdatesTo(this)
    }


    override fun onBindViewHolder(viewHolder: SelectChannelsViewHolder, position: Int) {

        Log.d("Source1",source)

        return viewHolder.bindModel(channelList[position],itemClick, source,isShareable){

        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectChannelsViewHolder = SelectChannelsViewHolder(
        parent.inflate(R.layout.item_chose_channel_reverse_invite)
    )



}
