/*
 * Lists frames, one row per frame, and shares the subscribed serials, the channel id and a
 * disposable container with every holder. Each holder builds its own presenter around the shared
 * container, so its async work can be cleared together.
 */
package com.galbetra.loop.mobile.android.screens.channelDetailSetting

import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.extensions.inflate
import com.galbetra.loop.mobile.android.repository.model.domain.Frame
import io.reactivex.disposables.CompositeDisposable

class ChannelSettingDetailRecyclerAdapter(private val frames: List<Frame>, private val serials: List<String>, private val id:Long,val dispose: CompositeDisposable) : RecyclerView.Adapter<ChannelSettingDetailViewHolder>() {

    interface listener {
        fun onItemclick()
    }

    /**
     * With a LinearLayoutManager, child views are recycled into the pool when the list detaches
     * from its window. Other layout managers are left untouched.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        if (recyclerView.layoutManager is LinearLayoutManager) {
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
            layoutManager.setRecycleChildrenOnDetach(true)
        }
    }

    /**
     * Every row receives the same serials list, and a row's checkbox state depends on whether its
     * frame's serial is in that list.
     */
    override fun onBindViewHolder(holder: ChannelSettingDetailViewHolder, position: Int) {
        holder.bindModel(frames[position],serials,id)
    }

    override fun getItemCount(): Int {
        return frames.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChannelSettingDetailViewHolder {
        return ChannelSettingDetailViewHolder(parent.inflate(R.layout.item_channel_detail), id,dispose)
    }

}
