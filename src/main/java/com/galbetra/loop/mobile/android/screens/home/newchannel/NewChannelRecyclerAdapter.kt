/*
 * Displays a list of channels with thumbnails in a RecyclerView and replaces the whole list
 * through setChannels, so that only changed rows animate. setChannels first computes a diff
 * between the held list and the new one, then swaps the contents, then sends the updates to the
 * adapter. Each bound row gets its item and the click listener.
 */
package com.galbetra.loop.mobile.android.screens.home.newchannel

import android.util.Log
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.extensions.getSimpleClassName
import com.galbetra.loop.mobile.android.extensions.inflate
import com.galbetra.loop.mobile.android.utils.DiffCallback

class NewChannelRecyclerAdapter(

        private val itemClick: NewChannelRecyclerAdapter.listener
) :
        RecyclerView.Adapter<NewChannelListViewHolder>() {

    private var userlist: MutableList<ChannelwithThumbnail> = mutableListOf()

    fun setChannels(newchannelList: List<ChannelwithThumbnail>) {
        // calculateDiff runs synchronously, so it has finished reading the old list before clear
        // empties that same list object.
        val c1 = DiffUtil.calculateDiff(DiffCallback(userlist, newchannelList))
        userlist.clear()
        userlist = try {
            newchannelList.toMutableList()
        } catch (e: Exception) {
            e.printStackTrace()
            newchannelList.toMutableList()
        }
        Log.e(getSimpleClassName(this), "----------Adapter----------" + userlist.size)
        // Dispatching only after the new list is stored keeps getItemCount in step with the
        // updates the RecyclerView applies.
        c1.dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int {
        return userlist.size
    }

    override fun onBindViewHolder(viewHolder: NewChannelListViewHolder, position: Int) {
        // The third argument is an empty lambda, so that callback does nothing here.
        viewHolder.bindModel(
            userlist[position],
            itemClick,
            {}
        )
    }


    /**
     * Creates a view holder backed by an inflated channel list item layout.
     *
     * @return A new ViewHolder that holds a View of the given view type.
     */

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): NewChannelListViewHolder {
        return NewChannelListViewHolder(parent.inflate(R.layout.new_channel_list_item))
    }

    interface listener {
        fun onChannelclick(channel: ChannelwithThumbnail, position: Int)
    }

}
