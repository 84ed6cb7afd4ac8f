/*
 * Shows one Channel as a list row, with its name and a checkbox that mirrors its isSelected flag.
 * bindModel first sends taps on the row or on the checkbox to the adapter listener, passing the
 * row position and the channel, and then calls setChannelInfo to fill in the row.
 */
package com.galbetra.loop.mobile.android.screens.frames.SelectChannel

import android.view.View
import android.widget.CheckBox

import androidx.emoji.widget.EmojiTextView
import androidx.recyclerview.widget.RecyclerView

import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import com.galbetra.loop.mobile.android.screens.settings.channel.ChannelListHolderView

import kotlinx.android.extensions.LayoutContainer

class SelectChannelListViewHolder(override val containerView: View):RecyclerView.ViewHolder(containerView), ChannelListHolderView,LayoutContainer {
    fun bindModel(position:Int, model: Channel, itemClick: SelectChannelAdapter.listener, onViewAttached:()->Unit){
        itemView.setOnClickListener {
            itemClick.onChannelclick(
                position,
                model
            )
        }
        // The checkbox gets the same callback as the row, so both report the same position and
        // channel.
        containerView.findViewById<CheckBox>(R.id.cbSubscribed).setOnClickListener {
            itemClick.onChannelclick(
                position,
                model
            )
        }
        // This call must come after the click listeners are set, because setOnClickListener makes
        // a view clickable again and would undo the checkbox being made unclickable.
        setChannelInfo(model)
    }

    override fun setChannelInfo(channel: Channel) {
        itemView.findViewById<EmojiTextView>(R.id.tvLoop).text = channel.name
        // The checkbox is display-only: it can be neither clicked nor enabled, so its state
        // changes only when the model's isSelected changes and the row is bound again.
        itemView.findViewById<CheckBox>(R.id.cbSubscribed).setClickable(false)
        itemView.findViewById<CheckBox>(R.id.cbSubscribed).setEnabled(false)
        // Both branches set isChecked so that a recycled row never keeps the check mark of the
        // channel it showed before.
        if(channel.isSelected){
            itemView.findViewById<CheckBox>(R.id.cbSubscribed).isChecked=true
        }else{
            itemView.findViewById<CheckBox>(R.id.cbSubscribed).isChecked=false

        }
    }

}
