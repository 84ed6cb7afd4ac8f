/*
 * Feeds a channel list to a RecyclerView. setChannels diffs the old list against the new one and
 * dispatches only the changed positions. Each bound row receives its channel, the click listener,
 * the isShareable flag and the user id.
 */
package com.galbetra.loop.mobile.android.screens.my_family.share_channel

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.extensions.inflate
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import com.galbetra.loop.mobile.android.utils.DiffCallback

class ShareChannelListRecyclerAdapter(private val itemClick: listener, private val userid: String?, private val isShareable: Boolean) : RecyclerView.Adapter<ShareShareChannelListViewHolder>() {

    private var channelList: List<Channel> = emptyList()


    override fun getItemCount(): Int = channelList.size

    /**
     * The diff is computed before the field is replaced, and updates are dispatched after the
     * swap, so rebinding reads from the new list. calculateDiff runs on the calling thread.
     */
    fun setChannels(newchannelList: List<Channel>) {
        val diffCallback = DiffCallback(channelList, newchannelList)
        val diffResult = DiffUtil.calculateDiff(diffCallback)
        this.channelList = newchannelList
        diffResult.dispatchUpdatesTo(this)
    }

    override fun onBindViewHolder(viewHolder: ShareShareChannelListViewHolder, position: Int) {
        // The trailing lambda passed to bindModel is empty, so nothing extra happens on that
        // callback here.
        viewHolder.bindModel(channelList[position], itemClick, isShareable,userid) {}
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShareShareChannelListViewHolder =
            ShareShareChannelListViewHolder(parent.inflate(R.layout.share_channel_item))

    /**
     * Implemented by the hosting screen to receive the tapped channel.
     */
    interface listener{
        fun onChannelclick(channel: Channel)
    }
}
