/*
 * Binds one media tile. bindModel asks the presenter to fill the views, and the presenter calls
 * back into setChannelInfo to set the image, the video marker and the comment badge. bindModel
 * then replaces the click listener with one that reports this model.
 */
package com.galbetra.loop.mobile.android.screens.home.newchannel.channellist

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.galbetra.loop.mobile.android.extensions.loadImageforChannels
import com.galbetra.loop.mobile.android.extensions.remove
import com.galbetra.loop.mobile.android.extensions.show
import com.galbetra.loop.mobile.android.screens.home.channel.MediaUiModel
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_media_list.view.*

class MediaListViewHolder(override val containerView: View) :
    RecyclerView.ViewHolder(containerView), MediaViewHolderContracts, LayoutContainer {

    private val presenter = MediaListPresenter()

    fun bindModel(model: MediaUiModel, iMediaClick: ChannelListRecyclerAdapter.IOnMediaClick) {
        presenter.onBind(this, model)
        itemView.setOnClickListener {
            // adapterPosition is read when the click happens, so it reflects any moves since
            // binding. It is -1 if the item has been removed.
            iMediaClick.onClick(adapterPosition, model)
        }
    }

    override fun setChannelInfo(mediaUiModel: MediaUiModel) {
        if (mediaUiModel.imageUrl.isNotEmpty()) {
            containerView.img_card.loadImageforChannels(mediaUiModel.imageUrl)
        }
        if (mediaUiModel.videoUrl != null ) {
            containerView.img_video.show()
        } else {
            containerView.img_video.remove()
        }
        // Null and empty comment lists both hide the badge. A list of 3 comments shows "3".
        if (mediaUiModel.comments.isNullOrEmpty()){
            containerView.comment_badge_layout.remove()
        } else {
            containerView.comment_badge_layout.show()
            containerView.tv_comment_count.text = mediaUiModel.comments!!.size.toString()
        }
    }
}
