/*
 * Renders one channel row in a RecyclerView list: a name, a media-count line and three image
 * slots. bindModel hands the model to a per-row NewChannelListHolderPresenter, which calls back
 * into setChannelInfo to fill the views. It then wires the row click to the adapter's listener.
 * Each image slot loads a URL when one is present and otherwise shows a flat colour resource. The
 * third slot can instead show a source icon.
 */
package com.galbetra.loop.mobile.android.screens.home.newchannel

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.customViews.CustomTextView
import com.galbetra.loop.mobile.android.extensions.loadImageforChannels
import com.galbetra.loop.mobile.android.utils.AppUtils
import kotlinx.android.extensions.LayoutContainer

class NewChannelListViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView),
        NewChannelListHolder, LayoutContainer {



    private val presenter = NewChannelListHolderPresenter()

    /**
     * Binding is repeated each time a recycled holder is reused, so the click listener is replaced
     * every time. The click reports the current model together with adapterPosition, which is read
     * when the click happens rather than at bind time.
     */
    fun bindModel(model: ChannelwithThumbnail, itemClick: NewChannelRecyclerAdapter.listener, onViewAttached: () -> Unit) {

        presenter.onBind(this, model)
        itemView.setOnClickListener {
            itemClick.onChannelclick(model,adapterPosition)
        }
    }


    /**
     * Slot one takes the channel's own thumbnailUrl and slot two takes the model's thumbnail1.
     * TextUtils.isEmpty treats both null and "" as missing, so either case falls back to the
     * colour resource instead of loading an image.
     */
    override fun setChannelInfo(channel: ChannelwithThumbnail) {
        containerView.findViewById<CustomTextView>(R.id.channel_name).text = channel.channel.name
        containerView.findViewById<CustomTextView>(R.id.channel_des).text = AppUtils.getMediaCountText(channel.channel)
        if (!TextUtils.isEmpty(channel.channel.thumbnailUrl)) {
            loadImageforChannels(containerView.findViewById<ImageView>(R.id.thumbnail1), channel.channel.thumbnailUrl)
        } else {
            containerView.findViewById<ImageView>(R.id.thumbnail1).setImageResource(R.color.color_ebebeb)
        }
        if (!TextUtils.isEmpty(channel.thumbnail1)) {
            loadImageforChannels(containerView.findViewById<ImageView>(R.id.thumbnail2), channel.thumbnail1)
        } else {
            containerView.findViewById<ImageView>(R.id.thumbnail2).setImageResource(R.color.color_ebebeb)
        }

        // The third slot shows the album source icon, falling back to the next thumbnail
        if (channel.channel.sourceType.startsWith("gphotos")){
            // Prefixes are tested in this order and the first match wins. For example, a
            // sourceType of "facebook-page" shows the Facebook icon, and thumbnail2 is never
            // loaded.
            containerView.findViewById<ImageView>(R.id.thumbnail3).setImageResource(R.drawable.ic_google_album_list)
        }
        else if (channel.channel.sourceType.startsWith("instagram")){
            containerView.findViewById<ImageView>(R.id.thumbnail3).setImageResource(R.drawable.ic_insta_album_list)
        }
        else if (channel.channel.sourceType.startsWith("facebook")){
            containerView.findViewById<ImageView>(R.id.thumbnail3).setImageResource(R.drawable.ic_fb_album_list)
        }
        else if (channel.channel.sourceType.startsWith("adobe-lr")){
            containerView.findViewById<ImageView>(R.id.thumbnail3).setImageResource(R.drawable.ic_lr_album_list)
        }
        else if (!TextUtils.isEmpty(channel.thumbnail2)) {
            loadImageforChannels(containerView.findViewById<ImageView>(R.id.thumbnail3), channel.thumbnail2)
        } else {
            // Reached only when sourceType matches none of the four prefixes and thumbnail2 is
            // null or empty.
            containerView.findViewById<ImageView>(R.id.thumbnail3).setImageResource(R.color.color_ebebeb)
        }
    }
}
