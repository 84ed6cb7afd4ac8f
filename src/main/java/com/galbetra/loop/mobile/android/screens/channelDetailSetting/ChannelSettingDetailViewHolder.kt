/*
 * Binds one frame row: its name and a subscribed checkbox. Checkbox taps go to a per-holder
 * presenter that subscribes or unsubscribes the channel for that frame.
 */
package com.galbetra.loop.mobile.android.screens.channelDetailSetting

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.galbetra.loop.mobile.android.repository.model.domain.Frame
import kotlinx.android.extensions.LayoutContainer
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.item_channel_detail.view.*

class ChannelSettingDetailViewHolder(override val containerView: View, private var channelId: Long, compositeDisposable: CompositeDisposable
) : RecyclerView.ViewHolder(containerView), ChannelDetailHolderView, LayoutContainer{


    // Built once per holder and reused across rebinds, sharing the adapter's disposable container.
    private val presenter = ChannelDetailHolderPresenter(compositeDisposable)

    fun bindModel(model: Frame,serials: List<String>,id: Long) {
        presenter.onBind(this, model,serials)
    }

    override fun setFrameInfo(model: Frame, serials: List<String>) {
        itemView.tvLoop.text= model.name

        // Set in both branches, because a recycled holder may still show the previous frame's
        // state.
        if(serials.contains(model.serial)){
            itemView.cbSubscribed.isChecked =true
        }else{
            itemView.cbSubscribed.isChecked =false
        }

        // Runs after the checkbox has toggled, so it sends the new checked state. It uses the
        // channelId given at construction.
        itemView.cbSubscribed.setOnClickListener {
            val frameModel = listOf(model)
            presenter.subscribeChannelToTheFrames(itemView.cbSubscribed!!.isChecked,frameModel,channelId)
        }
    }
}
