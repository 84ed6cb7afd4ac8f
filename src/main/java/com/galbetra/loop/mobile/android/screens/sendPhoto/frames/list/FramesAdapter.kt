/*
 * Feeds a RecyclerView with one switch row per Frame and reports which frames are still switched
 * on. setFrames wraps the frames in FrameRowModel objects held by the adapter. FramesViewHolder
 * writes each switch change back into those same objects, and getCheckedFrames later reads their
 * isChecked flags.
 */
package com.galbetra.loop.mobile.android.screens.sendPhoto.frames.list

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.extensions.inflate
import com.galbetra.loop.mobile.android.repository.model.domain.Frame
import com.galbetra.loop.mobile.android.screens.invitations.dialog.FrameRowModel

class FramesAdapter : RecyclerView.Adapter<FramesViewHolder>() {

    private var frameRows: List<FrameRowModel> = emptyList()

    /**
     * Builds fresh row models on every call, so toggles made on an earlier list are discarded.
     */
    fun setFrames(frames: List<Frame>) {
        this.frameRows = frames.map { FrameRowModel(it, true) }.toList()
        notifyDataSetChanged()
    }

    fun getCheckedFrames(): List<Frame> {
        return frameRows
            .filter { it.isChecked }
            .map { it.frame }
    }

    override fun getItemCount(): Int {
        return frameRows.size
    }

    override fun onBindViewHolder(
        holder: FramesViewHolder,
        position: Int
    ) {
        val frameModel = frameRows[position]
        holder.bind(frameModel)

    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): FramesViewHolder {
        return FramesViewHolder(parent.inflate(R.layout.dialog_invitation_choose_frames_list_row_new))
    }

}
