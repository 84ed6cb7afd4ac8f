/*
 * Binds one channel row of the send-photo list: it sets the name, shows or hides the check icon to
 * match the selected state, and fills the channel image from a URL or a plain grey colour. A tap
 * on the image flips the model's isSelected flag in place, reports the channel id through the
 * callback, and then updates the check icon through the animated helpers.
 */
package com.galbetra.loop.mobile.android.screens.sendPhoto

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.customViews.CustomTextView
import com.galbetra.loop.mobile.android.extensions.hide
import com.galbetra.loop.mobile.android.extensions.loadImage
import com.galbetra.loop.mobile.android.extensions.show
import com.galbetra.loop.mobile.android.screens.send.photo.ChannelUiModel

class ChannelViewHolder(
    view: View,
    private val onChannelClick: (channelId: Long) -> Unit
) : SendPhotoChannelsViewHolder(view) {

    private fun animateChannelStateChange(channel: ChannelUiModel) {
        with(itemView) {
            if (channel.isSelected) {
                findViewById<ImageView>(R.id.checkIconImageView).showAnimated()
            } else {
                findViewById<ImageView>(R.id.checkIconImageView).hideAnimated()
            }
        }
    }

    /**
     * Used at bind time with no animation, so that a recycled row shows the current state at once
     * and not the state of the channel it held before.
     */
    private fun setChannelState(channel: ChannelUiModel) {
        with(itemView) {
            if (channel.isSelected) {
                findViewById<ImageView>(R.id.checkIconImageView).show()
            } else {
                findViewById<ImageView>(R.id.checkIconImageView).hide()
            }
        }
    }

    private fun showThumbnail(channel: ChannelUiModel) {
        // A null or empty URL gets a grey ColorDrawable, so a recycled row never keeps the
        // previous channel's picture.
        if (channel.thumbnailUrl.isNullOrEmpty()) {
            itemView.findViewById<ImageView>(R.id.channelImageView).setImageDrawable(
                ColorDrawable(ContextCompat.getColor(itemView.context, R.color.grey))
            )
        } else {
            itemView.findViewById<ImageView>(R.id.channelImageView)
                .loadImage(channel.thumbnailUrl)
        }
    }

    fun bindView(channel: ChannelUiModel) {
        with(itemView) {
            findViewById<CustomTextView>(R.id.channelNameTextView).text = channel.name

            setChannelState(channel)
            showThumbnail(channel)

            findViewById<ImageView>(R.id.channelImageView).setOnClickListener {
                // The flip is written into the bound model object itself, so a later bindView of
                // the same object shows the new state.
                channel.isSelected = !channel.isSelected
                onChannelClick.invoke(channel.id)
                // The icon is updated after the callback, reading the already flipped flag.
                animateChannelStateChange(channel)
            }
        }
    }
}
