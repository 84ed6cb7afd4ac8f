/*
 * A full-screen dialog fragment that lists frames and sends the checked ones for one channel.
 * setupDialog inflates the layout and wires the list and the add button. onStart and onStop hand
 * the dialog to the presenter and take it back. The presenter fills the list and later calls
 * dismissDialog once the subscription is saved. Instances are built through the companion invoke,
 * which stores the channel id in the arguments and sets the dismiss callback.
 */
package com.galbetra.loop.mobile.android.screens.sendPhoto.frames

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galbetra.loop.mobile.android.LoopMobileApp
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.customViews.CustomTextView
import com.galbetra.loop.mobile.android.repository.model.domain.Frame
import com.galbetra.loop.mobile.android.screens.create.channel.CreateChannelActivity
import com.galbetra.loop.mobile.android.screens.sendPhoto.frames.list.FramesAdapter

class FrameSelectionDialog : DialogFragment(), FrameSelectionContract.View {

    /**
     * Built on first use, in onStart, which runs after attach, so activity!! then holds a
     * FragmentActivity. The presenter lives as long as this fragment instance.
     */
    private val presenter by lazy {
        val repository = LoopMobileApp.repositoryManager.createChannelDataProvider()
        val framesRepository = LoopMobileApp.repositoryManager.createFramesDataProvider()
        val interactor = FrameSelectionInteractor(repository, framesRepository)
        FrameSelectionPresenter(interactor, activity!!)
    }

    private val adapter by lazy {
        FramesAdapter()
    }

    /**
     * Stretches the window to fill the screen and stops outside taps from closing it. It is called
     * after the content view is set.
     */
    private fun makeDialogFullscreen() {
        dialog!!.run {
            window?.setLayout(MATCH_PARENT, MATCH_PARENT)
            setCanceledOnTouchOutside(false)
        }
    }

    private fun setupView() {
        Log.d("-->","frame_selection_bottom_sheet")
        dialog?.findViewById<RecyclerView>(R.id.framesRecyclerView)?.layoutManager = LinearLayoutManager(context)
        dialog?.findViewById<RecyclerView>(R.id.framesRecyclerView)?.adapter = adapter

        // The channel id comes from the arguments written by invoke. Missing arguments throw here.
        dialog?.findViewById<CustomTextView>(R.id.addChannelButton)?.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                val selectedFrames = adapter.getCheckedFrames()
                presenter.onAddChannelClicked(selectedFrames,arguments!!.getLong(CHANNEL_ID_KEY))
            }

        })
        makeDialogFullscreen()

    }

    /**
     * Set through setOnDismissListener; it is unset on a framework-recreated dialog, and
     * dismissDialog then skips it.
     */
    private lateinit var iDialogInterface: IDialogInterface
    override fun dismissDialog() {
        if (::iDialogInterface.isInitialized) iDialogInterface.onDailogDismiss()
        dismiss()
    }

    override fun onStart() {
        super.onStart()
        presenter.onStart(this)
    }

    override fun onStop() {
        presenter.onStop()
        super.onStop()
    }

    interface IDialogInterface {
        fun onDailogDismiss()
    }

    companion object {

        /**
         * Puts the channel id and the flag in the arguments so both survive recreation. It also
         * wires a dismiss listener that forwards to back; a null back makes that callback do
         * nothing.
         */
        operator fun invoke(channelId : Long,is_from_create_channel:Boolean, back:CreateChannelActivity.ICallBack?): FrameSelectionDialog{
            val fragment: FrameSelectionDialog = FrameSelectionDialog()

            val bundle = Bundle().apply {
                putLong(CHANNEL_ID_KEY, channelId)
                putBoolean(IS_FROM_CREATE_CHANNEL,is_from_create_channel)
            }

            fragment.arguments = bundle

            fragment.setOnDismissListener(object : FrameSelectionDialog.IDialogInterface {
                override fun onDailogDismiss() {
                    back?.onDailogDismiss()
                }
            })

            return fragment
        }
    }

    fun setOnDismissListener(iDialogInterface: IDialogInterface) {
        this.iDialogInterface = iDialogInterface
    }

    @SuppressLint("RestrictedApi")
    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        // The back key does not close the dialog, and with setCanceledOnTouchOutside(false)
        // neither do outside taps. The presenter closes it through dismissDialog after a
        // successful save.
        isCancelable = false
        dialog.setContentView(View.inflate(context,R.layout.frame_selection_bottom_sheet,null))
        setupView()
    }

    override fun showFrames(frames: List<Frame>) {
        adapter.setFrames(frames)
    }

}
