/*
 * Feeds a RecyclerView with channel rows followed by one fixed "create new channel" row.
 * showChannels replaces the list, redrawing everything on the first call and applying a DiffUtil
 * diff on later calls. The diff's updates reach the adapter through listUpdateCallback. Row clicks
 * and the create row's click go out through the constructor callbacks. A diff that inserts exactly
 * one channel also marks the first channel selected and reports it through onChannelAdded and
 * onChannelClick.
 */
package com.galbetra.loop.mobile.android.screens.send.photo

import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView

import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.extensions.inflate
import com.galbetra.loop.mobile.android.screens.sendPhoto.ChannelViewHolder
import com.galbetra.loop.mobile.android.screens.sendPhoto.CreateNewChannelViewHolder
import com.galbetra.loop.mobile.android.screens.sendPhoto.SendPhotoChannelsViewHolder
import com.galbetra.loop.mobile.android.utils.DiffCallback

/**
 * onChannelClick receives a channel id and is invoked both by channel rows and by the
 * single-insertion path in listUpdateCallback.
 */
class ChannelsListAdapter(
    private val onChannelClick: (Long) -> Unit,
    private val onCreateChannelClick: () -> Unit,
    private val onChannelAdded: () -> Unit
) : RecyclerView.Adapter<SendPhotoChannelsViewHolder>() {

    var channels = listOf<ChannelUiModel>()
    /**
     * When true, the next showChannels skips diffing and calls notifyDataSetChanged, and that call
     * sets it back to false.
     */
    var firstListInitialization: Boolean = true

    override fun getItemViewType(position: Int): Int {
        // The extra row sits at index channels.size: with 3 channels, positions 0-2 are channels
        // and 3 is the create row.
        return if (position == channels.size) {
            CREATE_NEW_CHANNEL_VIEW_TYPE
        } else {
            CHANNEL_VIEW_TYPE
        }
    }

    override fun getItemCount(): Int {
        // One more than the number of channels for the trailing create row, so an empty list still
        // shows that row.
        return channels.size + 1
    }

    override fun onBindViewHolder(viewHolder: SendPhotoChannelsViewHolder, position: Int) {
        when (viewHolder) {
            is ChannelViewHolder -> viewHolder.bindView(
                channels[position]
            )
            is CreateNewChannelViewHolder -> {
                viewHolder.bindView()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SendPhotoChannelsViewHolder {
        return when (viewType) {
            // Any view type other than CHANNEL_VIEW_TYPE builds the create row.
            CHANNEL_VIEW_TYPE -> ChannelViewHolder(parent.inflate(R.layout.item_channel), onChannelClick)
            else -> CreateNewChannelViewHolder(
                parent.inflate(R.layout.create_new_channel),
                onCreateChannelClick
            )
        }
    }

    private fun listUpdateCallback(): ListUpdateCallback {
        // Diff positions count only channels, and the create row comes after all of them, so those
        // positions match adapter positions unchanged.
        return object : ListUpdateCallback {
            override fun onChanged(position: Int, count: Int, payload: Any?) {
                notifyItemRangeChanged(position, count, payload)
            }

            override fun onMoved(fromPosition: Int, toPosition: Int) {
                notifyItemMoved(fromPosition, toPosition)
            }

            override fun onInserted(position: Int, count: Int) {
                notifyItemRangeInserted(position, count)
                // a single insertion is a newly added channel: select it and notify
                if (count == 1) {
                    onChannelAdded.invoke()
                    channels[0].isSelected = true
                    onChannelClick.invoke(channels[0].id)
                }
            }

            override fun onRemoved(position: Int, count: Int) {
                notifyItemRangeRemoved(position, count)
            }
        }
    }

    fun showChannels(newChannels: List<ChannelUiModel>) {
        //this check is done in order to call notifyDatasetChanged on first list initialization
        if (firstListInitialization) {
            firstListInitialization = false
            channels = newChannels
            notifyDataSetChanged()
        } else {
            // The diff is computed against the old list before channels is replaced, and channels
            // is replaced before dispatch so the callbacks read the new list.
            val diffResult = DiffUtil.calculateDiff(DiffCallback(channels, newChannels))
            channels = newChannels
            diffResult.dispatchUpdatesTo(listUpdateCallback())
        }
    }
}

/**
 * The two view type values only need to differ from each other.
 */
private const val CHANNEL_VIEW_TYPE = 2

private const val CREATE_NEW_CHANNEL_VIEW_TYPE = 1
