/*
 * Binds a FrameRowModel to a row showing its name and a switch, and writes each switch change
 * straight into the model's isChecked flag.
 */
package com.galbetra.loop.mobile.android.screens.sendPhoto.frames.list

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.galbetra.loop.mobile.android.screens.invitations.dialog.FrameRowModel
import kotlinx.android.synthetic.main.dialog_invitation_choose_frames_list_row_new.view.*

class FramesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(frame: FrameRowModel) {
        itemView.frameNameText.text = frame.name

        // The previous listener is removed first, so that setting isChecked on a recycled view
        // cannot change another row's model.
        itemView.isChosenFrameSwitch.setOnCheckedChangeListener(null)
        itemView.isChosenFrameSwitch.isChecked = frame.isChecked
        itemView.isChosenFrameSwitch.setOnCheckedChangeListener { _, isChecked ->
            frame.isChecked = isChecked
        }
    }

}
