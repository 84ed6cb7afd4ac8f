/*
 * Backs the frame list in the choose-frames dialog with one switch row per Frame. The constructor
 * wraps every frame in an unchecked FrameRowModel. Each bound row writes its switch changes
 * straight into that model, and getCheckedFrames reads the models back in list order.
 */
package com.galbetra.loop.mobile.android.screens.invitations.dialog

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.extensions.inflate
import com.galbetra.loop.mobile.android.repository.model.domain.Frame
import kotlinx.android.synthetic.main.dialog_invitation_choose_frames_list_row.view.*

class FramesAdapter(
    framesList: List<Frame>
) :
    RecyclerView.Adapter<FramesAdapter.ViewHolder>() {

    // The list is fixed when the adapter is built, and every frame starts unchecked, so the
    // selection lives only in these models.
    private var frameRows: List<FrameRowModel> = framesList.map { frame -> FrameRowModel(frame, false) }

    override fun getItemCount() = frameRows.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(frameRows[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.dialog_invitation_choose_frames_list_row))
    }

    // The result keeps the original order of the frames. It is empty when no switch is on.
    fun getCheckedFrames() = frameRows.filter { it.isChecked }.map { it.frame }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(frame: FrameRowModel) {
            with(itemView) {
                frameNameText.text = frame.name

                // Recycled holders still carry the listener of an earlier row, so it is cleared
                // before setting isChecked. Otherwise restoring the state would write into the
                // wrong FrameRowModel.
                isChosenFrameSwitch.setOnCheckedChangeListener(null)
                isChosenFrameSwitch.isChecked = frame.isChecked
                isChosenFrameSwitch.setOnCheckedChangeListener { _, isChecked ->
                    frame.isChecked = isChecked
                }
            }
        }
    }
}
