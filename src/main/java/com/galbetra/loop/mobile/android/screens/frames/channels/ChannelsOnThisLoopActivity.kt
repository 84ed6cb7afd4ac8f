/*
 * Lists channels with a switch on each row that subscribes or unsubscribes the current frame.
 * createPresenter reads FrameSettingsStorage from the intent and builds the interactor and
 * presenter from it. The presenter sends back the channel list through showChannels and
 * subscription results through setSubscribedFrames, and both update the adapter. A switch toggle
 * calls presenter.subscribeChannelToTheFrames with this frame alone. start packs the settings into
 * an Extra list and launches the activity.
 */
package com.galbetra.loop.mobile.android.screens.frames.channels

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView

import com.galbetra.loop.mobile.android.LoopMobileApp
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.base.mvp.MvpActivity
import com.galbetra.loop.mobile.android.extensions.Extra
import com.galbetra.loop.mobile.android.extensions.remove
import com.galbetra.loop.mobile.android.extensions.show
import com.galbetra.loop.mobile.android.extensions.isSharedElementTransition
import com.galbetra.loop.mobile.android.extensions.transitionElementsList
import com.galbetra.loop.mobile.android.extensions.handleSharedTransitionElement
import com.galbetra.loop.mobile.android.extensions.handlePlainExtraElement
import com.galbetra.loop.mobile.android.repository.model.api.entities.FrameApiEntity
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import com.galbetra.loop.mobile.android.screens.frames.details.FrameSettingsApiRequestCreator
import com.galbetra.loop.mobile.android.screens.frames.details.FrameSettingsStorage
import com.vlk.multimager.utils.Utils

class ChannelsOnThisLoopActivity :
    MvpActivity<ChannnelsOnThisLoopContracts.View, ChannnelsOnThisLoopContracts.Router, ChannelsOnThisLoopPresenter>(),
    ChannnelsOnThisLoopContracts.View {


    /**
     * Null until setView runs, so the adapter calls made before then do nothing because of the
     * safe calls.
     */
    var adapter: ChannelsOnThisLoopAdapter? = null
    override val layoutRes: Int = R.layout.activity_channels_on_this_loop

    /**
     * Holds the last list passed to showChannels.
     */
    var channelList: List<Channel> = mutableListOf()

    override fun hideProgress() {
        findViewById<RelativeLayout>(R.id.inProgress).remove()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utils.initToolBar(this, findViewById<Toolbar>(R.id.channels_frame_toolbar_menu), true)
        setView()

    }

    override fun showProgress() {
        findViewById<RelativeLayout>(R.id.inProgress).show()
    }

    private fun setView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackPressed()
        }
        // If building or attaching the adapter throws, the stack trace is printed and the screen
        // stays open without a list.
        try {
            // If frameSettings or its frame is null, the toggle is dropped. Otherwise it sends a
            // one-frame list, the channel id and the new switch state.
            adapter = ChannelsOnThisLoopAdapter(object : IOnChannelsRadioSwitched {
                override fun onRadioSwitched(isCheck: Boolean, channel: Channel) {
                    frameSettings?.frame?.let {
                        presenter.subscribeChannelToTheFrames(
                            isCheck,
                            listOf(it),
                            channel.id
                        )
                    }
                }
            })
            findViewById<RecyclerView>(R.id.rv_channels_on_this_loop).adapter = adapter
            adapter?.notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Example: the frames have serials A and B and this frame's serial is B, so the channel is
     * marked. If the list is empty or holds only A, the channel is unmarked. A serial that appears
     * twice calls setChannelsMap twice.
     */
    override fun setSubscribedFrames(frames: List<FrameApiEntity>, channelId: Long) {
        // mark the channel as subscribed if this frame is among the channel's frames
        var isFound = false
        for (frame in frames) {
            // Throws if frameSettings was never set. Serials are compared with equals, so two null
            // serials count as a match.
            if (frame.serial.equals(frameSettings!!.frame.serial)) {
                isFound = true
                adapter?.setChannelsMap(channelId)
            }
        }
        if (!isFound) {
            adapter?.removeChannelsMap(channelId)
        }

    }

    override fun showChannels(channels: List<Channel>) {
        channelList = channels
        for (item in channels) {
            Log.d("--> ", "Channel Name : " + item.name + " , " + frameSettings?.frame?.serial!! + " isContributor " + item.contributors_uids)
        }
        adapter?.setChannels(channelList)

    }

    /**
     * Reads the settings before building the presenter, and the double-bang operators throw if the
     * intent has no FRAME_SETTINGS_DATA extra.
     */
    override fun createPresenter(): ChannelsOnThisLoopPresenter {
        frameSettings =
            intent.getParcelableExtra(FRAME_SETTINGS_DATA)
        return ChannelsOnThisLoopPresenter(
            ChannelsOnThisLoopInteractor(
                this,
                LoopMobileApp.repositoryManager.createFramesDataProvider(),
                LoopMobileApp.repositoryManager.createChannelDataProvider(),
                frameSettings!!,
                FrameSettingsApiRequestCreator()
            ),
            ChannelsOnThisLoopRouter(this),
            frameSettings!!
        )
    }


    /**
     * Set in createPresenter and read by the switch listener and by setSubscribedFrames.
     */
    var frameSettings: FrameSettingsStorage? = null

    companion object {
        private const val FRAME_SETTINGS_DATA = "frame_settings_data"

        @SuppressLint("RestrictedApi")
        fun start(context: Context, frameSettings: FrameSettingsStorage) {
            // Only a PlainArgument is packed, so only that branch of the when below runs and the
            // shared-transition flag stays false.
            val extras: Array<Extra> = arrayOf(Extra.PlainArgument(FRAME_SETTINGS_DATA, frameSettings))

            val intent = Intent(context, ChannelsOnThisLoopActivity::class.java)

            // The flag is shared with other start methods, so it is reset before the extras may
            // set it to true.
            isSharedElementTransition = false
            extras.forEach { extra ->

                when (extra) {

                    is Extra.SharedView -> {

                        isSharedElementTransition = true
                        handleSharedTransitionElement(extra.view)

                    }

                    is Extra.PlainArgument -> {
                        handlePlainExtraElement(extra.resourceIdentifier, extra.argument, intent)
                    }

                    is Extra.IntentFlags -> {
                        intent.addFlags(extra.flags)
                    }

                }

            }
            //shared element transition
            if (isSharedElementTransition) {

                // makeSceneTransitionAnimation needs an Activity, so any other context is rejected
                // before the call.
                if (context !is Activity) throw IllegalAccessException("Tried to perform shared element transition from outside of an Activity.")
                context.startActivity(
                    intent,
                    ActivityOptions.makeSceneTransitionAnimation(context, *transitionElementsList.toTypedArray()).toBundle()
                )

            } else context.startActivity(intent)

        }
    }



}
