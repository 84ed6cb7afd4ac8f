/*
 * Binds a fixed list of frames into rows of the inflater_loop_list layout and passes a tapped
 * row's Frame to the supplied callback. The list is read by index and never changed here, so
 * showing other frames means building a new adapter.
 */
package com.galbetra.loop.mobile.android.screens.frames

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.extensions.inflate
import com.galbetra.loop.mobile.android.repository.model.domain.Frame

import kotlinx.android.synthetic.main.inflater_loop_list.view.*

class FramesAdapter(
    private val frames: List<Frame>,
    private val onFrameClick: (Frame) -> Unit
) : RecyclerView.Adapter<FramesAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return frames.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(frames[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.inflater_loop_list), onFrameClick)

    }

    class ViewHolder(view: View, private val onFrameClick: (Frame) -> Unit) : RecyclerView.ViewHolder(view) {

        /**
         * Only a hardwareVariant exactly equal to "2.0" gets the new icon and the "Loop" label;
         * any other value, for example "2.1", gets the classic icon and "Loop Classic". The click
         * listener is set again on each bind, so a recycled view reports the frame it currently
         * shows.
         */
        fun bind(frame: Frame) {
            itemView.loop_name_tv.text = frame.name+" frame"
            if (frame.hardwareVariant == "2.0") {
                itemView.loop_iv.setImageResource(R.drawable.ic_new_loop2)
                itemView.loop_type_tv.text = "Loop"
            }
            else{
                itemView.loop_iv.setImageResource(R.drawable.ic_loop_classic)
                itemView.loop_type_tv.text = "Loop Classic"
            }
            itemView.setOnClickListener { onFrameClick(frame) }
        }
    }
}
