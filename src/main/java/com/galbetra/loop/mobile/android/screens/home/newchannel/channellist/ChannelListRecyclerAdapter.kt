/*
 * Shows a list of MediaUiModel rows, one MediaListViewHolder each. setMedia replaces the whole
 * list and lets DiffUtil turn the change into item-level updates. Clicks reach IOnMediaClick
 * through each holder.
 */
package com.galbetra.loop.mobile.android.screens.home.newchannel.channellist

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.extensions.inflate
import com.galbetra.loop.mobile.android.screens.home.channel.MediaUiModel
import com.galbetra.loop.mobile.android.utils.DiffCallback

class ChannelListRecyclerAdapter(private val iMediaClick: IOnMediaClick) : RecyclerView.Adapter<MediaListViewHolder>() {

    private var channelList: List<MediaUiModel> = emptyList()

    override fun getItemCount(): Int = channelList.size

    fun setMedia(newchannelList: List<MediaUiModel>) {
        // The diff is computed before the field is swapped, because DiffCallback needs both the
        // old and the new list. It runs on the calling thread.
        val diffResult = DiffUtil.calculateDiff(DiffCallback(channelList, newchannelList))
        channelList = newchannelList
        // Updates are dispatched after the assignment, so getItemCount already returns the new
        // size when RecyclerView reacts.
        diffResult.dispatchUpdatesTo(this)
    }

    override fun onBindViewHolder(viewHolder: MediaListViewHolder, position: Int) =
        viewHolder.bindModel(channelList[position], iMediaClick)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaListViewHolder =
        MediaListViewHolder(parent.inflate(R.layout.item_media_list))

    /**
     * Each position is its own view type, so a holder is only reused for the same position.
     */
    override fun getItemViewType(position: Int): Int = position

    interface IOnMediaClick {
        fun onClick(position: Int, mediaUiModel: MediaUiModel)
    }
}
