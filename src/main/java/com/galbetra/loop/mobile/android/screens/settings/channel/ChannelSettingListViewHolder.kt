/*
 * Renders one channel row in the settings list and forwards taps on the row to the adapter's
 * listener. bindModel stores the source and the shareable flag in fields, then lets
 * ChannelListHolderPresenter call back into setChannelInfo, which reads those fields to choose the
 * layout. Shareable rows show the name, the thumbnail, a source icon and a selection checkbox that
 * cannot be clicked. Other rows are dimmed and show only the thumbnail.
 */
package com.galbetra.loop.mobile.android.screens.settings.channel

import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.extensions.loadImage
import com.galbetra.loop.mobile.android.extensions.remove
import com.galbetra.loop.mobile.android.extensions.show
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import com.galbetra.loop.mobile.android.utils.AppUtils
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.setting_channel_item.view.*

class ChannelSettingListViewHolder(
    override val containerView: View
) : RecyclerView.ViewHolder(containerView), ChannelListHolderView,
    LayoutContainer {



    private val presenter =
        ChannelListHolderPresenter()
    private var source:String =""
    private var isShareable: Boolean =false

    fun bindModel(
        model: Channel,
        itemClick: ChannelSettingListRecyclerAdapter.listener,  source: String,   isShareable: Boolean,
        onViewAttached: () -> Unit
    ) {

        // Both fields must be set before presenter.onBind, because setChannelInfo reads them
        // during that call; otherwise a recycled holder would render with the previous row's
        // source and flag.
        this.source =source
        this.isShareable = isShareable
        Log.d("Source2", source)

        presenter.onBind(this, model)
        // Taps on non-shareable rows are ignored. The listener is replaced on every bind, so it
        // always refers to the current model.
        itemView.setOnClickListener {
            if(isShareable){
                itemClick.onChannelclick(model)
            }
        }
    }

    override fun setChannelInfo(model: Channel) {
        // The media count text is set for every row, shareable or not.
        containerView.tvMediaCount.text = AppUtils.getMediaCountText(model)
        if(isShareable){
            // The checkbox appears only when source equals "FEED" exactly; any other value, for
            // example "feed", hides it.
            if(!TextUtils.isEmpty(source) && source.equals("FEED")) {
                containerView.cb_channel.visibility = View.VISIBLE
            }else{
                containerView.cb_channel.visibility = View.GONE
            }
            containerView.cb_channel.isChecked = model.isSelected
            // The checkbox only mirrors model.isSelected. Making it non-clickable lets taps fall
            // through to the row's click listener.
            containerView.cb_channel.isClickable = false
                containerView.tvChannelName.text =
                    model.name

                if (!TextUtils.isEmpty(model.thumbnailUrl)) {
                    containerView.ivChannelThumb.loadImage(
                        model.thumbnailUrl
                    )
                } else {
                    containerView.ivChannelThumb.setBackgroundResource(
                        R.drawable.thumb
                    )
                }

                // Branches match by substring and are tested in order, so a sourceType containing
                // both "gphotos" and "facebook" takes the first branch. An empty or unmatched
                // sourceType removes the icon.
                if (!TextUtils.isEmpty(model.sourceType) && model.sourceType.contains(
                        "gphotos"
                    )
                ) {
                    containerView.ivChannelSrc.show()
                } else if (!TextUtils.isEmpty(model.sourceType) && model.sourceType.contains(
                        "instagram"
                    )
                ) {
                    containerView.ivChannelSrc.setImageResource(
                        R.drawable.ic_insta_channel_list
                    )
                    containerView.ivChannelSrc.show()
                } else if (!TextUtils.isEmpty(model.sourceType) && model.sourceType.contains(
                        "facebook"
                    )
                ) {
                    containerView.ivChannelSrc.setImageResource(
                        R.drawable.ic_fb_channel_list
                    )
                    containerView.ivChannelSrc.show()
                } else if (!TextUtils.isEmpty(model.sourceType) && model.sourceType.contains(
                        "adobe-lr"
                    )
                ) {
                    containerView.ivChannelSrc.setImageResource(
                        R.drawable.ic_lr_channel_list
                    )
                    containerView.ivChannelSrc.show()
                } else {
                    containerView.ivChannelSrc.remove()
                }

        }else{
            // Non-shareable rows hide the checkbox and are drawn at half opacity; their name and
            // source icon are not touched here.
            containerView.cb_channel.visibility = View.GONE
            containerView.item_row.alpha = 0.5F

            if (!TextUtils.isEmpty(model.thumbnailUrl)) {
                containerView.ivChannelThumb.loadImage(
                    model.thumbnailUrl
                )
            } else {
                containerView.ivChannelThumb.setBackgroundResource(
                    R.drawable.thumb
                )
            }
        }


    }
}
