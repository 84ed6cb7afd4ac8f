/*
 * A custom view for the dialog where the user picks which frames a channel is added to. setupView
 * builds a FramesAdapter over the given frames. setupButton then hands the checked frames to the
 * host when the add button is tapped.
 */
package com.galbetra.loop.mobile.android.screens.invitations.dialog

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.extensions.disable
import com.galbetra.loop.mobile.android.repository.model.domain.Frame
import kotlinx.android.synthetic.main.dialog_invitation_choose_frames.view.*

class DialogInvitationChooseFramesView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) :
    FrameLayout(context, attrs, defStyle) {

    // The click handler reads this only at tap time, so setupView must have run before the first
    // tap. If setupView is called again, later taps read the newer adapter.
    lateinit var adapter: FramesAdapter

    init {
        inflate(context, R.layout.dialog_invitation_choose_frames, this)
    }

    fun setupView(framesList: List<Frame>) {
        framesRecyclerView.layoutManager = LinearLayoutManager(context)
        adapter = FramesAdapter(framesList)
        framesRecyclerView.adapter = adapter
        Log.d("-->", "dialog_invitation_choose_frames")
    }

    fun setupButton(onAddChannelClick: (List<Frame>) -> Unit) {
        // The checked frames are gathered when the button is clicked, not when setupButton is
        // called, so the current switch positions are used.
        addChannelButton.setOnClickListener { onAddChannelClick(adapter.getCheckedFrames()) }
    }

    fun blockAddChannelButton() {
        addChannelButton.disable()
    }
}
