/*
 * Shows the channels passed in the launch intent as a list the user can toggle. On Done, it
 * subscribes the current frame to each selected channel, with one updateSubscriptions call per
 * channel. Taps flip isSelected on channelList, the same list the adapter displays, and Done
 * gathers the flagged channels into selectedChannelList. Each successful response raises count;
 * once count equals the number selected, the screen sends a local CLOSE_SETUP_SCREEN broadcast and
 * finishes, and with nothing selected it does so at once. A failed call only hides the progress
 * bar and leaves the screen open.
 */
package com.galbetra.loop.mobile.android.screens.frames.SelectChannel

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.base.mvp.MvpActivity
import com.galbetra.loop.mobile.android.extensions.hide
import com.galbetra.loop.mobile.android.extensions.show
import com.galbetra.loop.mobile.android.repository.api.DataApiService
import com.galbetra.loop.mobile.android.repository.api.RetrofitApiInteractor
import com.galbetra.loop.mobile.android.repository.model.api.requests.FrameSettingsRequestContent
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import com.galbetra.loop.mobile.android.repository.model.domain.Frame
import com.galbetra.loop.mobile.android.utils.AppUtils
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_channel_list.*
import retrofit2.CustomServiceCreator

class SelectChannelActivity : MvpActivity<SelectChannelContracts.View,
        SelectChannelContracts.Router, SelectChannelPresenter>(),
        SelectChannelContracts.View,
        SelectChannelAdapter.listener {
    /**
     * Successful subscription calls so far, compared against selectedChannelList.size to know when
     * every request has succeeded.
     */
    var count = 0
    override val layoutRes = R.layout.activity_channel_list

    private lateinit var selectChannelAdapter: SelectChannelAdapter
    /**
     * showChannels makes this the same list instance the adapter binds, so flipping isSelected
     * here changes what the rows show.
     */
    var channelList: ArrayList<Channel> = ArrayList()
    var selectedChannelList: ArrayList<Channel> = ArrayList()
    var serialId = ""
    var frameName = ""
    var hardwareVariant = ""
    /**
     * Holds the disposable of every subscription request made on Done.
     */
    val dispose = CompositeDisposable()
    var userCode = ""

    override fun onChannelclick(position: Int, channel: Channel) {
        // The item changes in place, so the whole list is rebound with notifyDataSetChanged to
        // redraw its selection state.
        channelList[position].isSelected = !channelList[position].isSelected
        selectChannelAdapter.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        selectChannelAdapter = SelectChannelAdapter(this)

        rvSelectChannels.layoutManager = LinearLayoutManager(this)
        rvSelectChannels.adapter = selectChannelAdapter
        rvSelectChannels.isNestedScrollingEnabled = true

        rvSelectChannels.adapter = selectChannelAdapter
        // The four frame strings and the channel list are required extras, and the non-null
        // assertions throw if a caller leaves any of them out.
        serialId = intent!!.getStringExtra(AppUtils.SERIAL_ID)!!
        frameName = intent!!.getStringExtra(AppUtils.FRAME_NAME)!!
        userCode = intent!!.getStringExtra(AppUtils.USER_CODE)!!
        hardwareVariant = intent!!.getStringExtra(AppUtils.HARDWARE_VARIANT)!!
        val channels = intent!!.getParcelableArrayListExtra<Channel>(
            AppUtils.BUNDLE_KEY_CHANNELS
        )!!
        showChannels(channels)
        tvDone.setOnClickListener {

            // Cleared first so that pressing Done again rebuilds the selection instead of
            // appending duplicates.
            selectedChannelList.clear()

            for (element in channelList) {
                if (element.isSelected) {
                    selectedChannelList.add(element)
                }
            }
            if (selectedChannelList.size > 0) {
                showProgress()
                for (channel in selectedChannelList) {
                    // Each request carries a one-frame list built from the intent values, so only
                    // this frame's serial is sent, with the "add" action.
                    val frameList = listOf(Frame(frameName, serialId, userCode, hardwareVariant))
                    val frameSubscribe = FrameSettingsRequestContent.FrameSubscribeUnSubscribe(
                        getFrameRequestBody(frameList), "add"
                    )

                    // Each channel gets its own service instance and request, so responses may
                    // arrive in any order.
                    dispose.add(
                        CustomServiceCreator().create(
                            RetrofitApiInteractor().retrofit,
                            DataApiService::class.java
                        ).updateSubscriptions(channel.id, frameSubscribe)
                            .doOnSuccess { response ->
                                count += 1
                                // For example, with three channels selected, the third success
                                // makes count 3 and triggers the close, while one failure leaves
                                // count at 2 and the screen stays open.
                                if (count == selectedChannelList.size) {
                                    closeScreenAndGotoHome()
                                }
                            }
                            .doFinally { }.subscribe({ }, { runOnUiThread { hideProgress() } })
                    )
                }
            } else closeScreenAndGotoHome()
        }
    }

    /**
     * Broadcasts locally before finishing so that any registered receiver for CLOSE_SETUP_SCREEN
     * can close as well; the message extra is fixed text.
     */
    internal fun closeScreenAndGotoHome() {
        val intent_ = Intent("CLOSE_SETUP_SCREEN")
        intent_.putExtra("message", "This is my message to close Activity of wifi!")
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).sendBroadcast(intent_)
        finish()
    }

    override fun showProgress() {
        progressBar.show()
    }

    override fun hideProgress() {
        progressBar.hide()
    }

    /**
     * Stores data even when it is empty but passes only non-empty lists to the adapter, which then
     * keeps its previous list.
     */
    override fun showChannels(data: ArrayList<Channel>) {
        channelList = data
        if (data.size != 0) {
            selectChannelAdapter.setChannels(data)
        }
    }

    override fun createPresenter() = SelectChannelPresenter(SelectChannelRouter(this), this)

    /**
     * Uses only the first frame's serial, so an empty frameList throws IndexOutOfBoundsException.
     */
    internal fun getFrameRequestBody(frameList: List<Frame>): FrameSettingsRequestContent.FrameSubscribeUnSubscribe.Frames {
        val serialList = listOf(frameList[0].serial)
        return FrameSettingsRequestContent.FrameSubscribeUnSubscribe.Frames(serialList)
    }
}
