/*
 * Shows the user's channels as a settings list or, when opened with the "FEED" source, as a picker
 * for choosing channels to share. Setup in onCreate wires two lists, the header and the buttons,
 * then each onResume asks the presenter to observe channels. The presenter hands results back
 * through showChannels, which splits and fills both adapters. Taps come back through
 * onChannelclick, and the share button collects the selected channels. App bar scrolling drives
 * the collapsed header through onOffsetChanged.
 */
package com.galbetra.loop.mobile.android.screens.settings.channel

import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.galbetra.loop.mobile.android.LoopMobileApp
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.base.mvp.MvpActivity
import com.galbetra.loop.mobile.android.extensions.logD
import com.galbetra.loop.mobile.android.extensions.remove
import com.galbetra.loop.mobile.android.extensions.show
import com.galbetra.loop.mobile.android.extensions.isSharedElementTransition
import com.galbetra.loop.mobile.android.extensions.transitionElementsList
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import com.google.android.material.appbar.AppBarLayout
import com.vlk.multimager.utils.Utils
import kotlinx.android.synthetic.main.activity_channels.*
import java.util.Collections

class ChannelsListActivity : MvpActivity<ChannelsListContracts.View, ChannelsListContracts.Router, ChannelsListPresenter>(), ChannelsListContracts.View, ChannelSettingListRecyclerAdapter.listener,
    AppBarLayout.OnOffsetChangedListener{

    override val layoutRes: Int = R.layout.activity_channels

    private lateinit var channelsAdapter: ChannelSettingListRecyclerAdapter
    private lateinit var nonSharableChannelAdapter: ChannelSettingListRecyclerAdapter

    /**
     * Set by showChannels to the very list object the presenter passed in, so removing items here
     * also changes that list.
     */
    private lateinit var channelList: ArrayList<Channel>
    private lateinit var nonSharableChannelList: ArrayList<Channel>
    /**
     * Mode string from the "SOURCE" intent extra; "FEED" turns on sharing and "SETTING" makes taps
     * open the detail screen.
     */
    private var source : String=""

    /**
     * Must run after super.onCreate so the layout views exist. The extra is read only while source
     * is still empty.
     */
    private fun setupView() {
        if ((source == null || TextUtils.isEmpty(source)) && intent!=null && intent.hasExtra("SOURCE")) {
            source = intent.getStringExtra("SOURCE")!!
        }
        if (source==null){
            source=""
        }
        if (source == "FEED") {
            tvHeader.text = getString(R.string.select_channels_to_share)
            tv_header.text = getString(R.string.select_channels_to_share)
            tv_share.visibility = View.VISIBLE
        }else{
            tv_share.visibility = View.GONE
        }

        Utils.initToolBar(this, toolbarChannelList,true)
        if (source == null) {
            source = ""
        }
        // Both adapters get the same source and this activity as listener; only the last flag
        // tells the main list apart from the non-shareable list.
        channelsAdapter = ChannelSettingListRecyclerAdapter(this, source!!,true)
        recyclerViewChannels.apply {
            layoutManager = LinearLayoutManager(this@ChannelsListActivity)
            setAdapter(channelsAdapter)
            adapter = channelsAdapter
        }

        nonSharableChannelAdapter = ChannelSettingListRecyclerAdapter(this, source!!,false)
        recyclerViewChannels_non_shareable.apply {
            layoutManager = LinearLayoutManager(this@ChannelsListActivity)
            setAdapter(nonSharableChannelAdapter)
            adapter = nonSharableChannelAdapter
        }

        tv_create_channel.setOnClickListener {
            presenter.navigateToCreateFirstChannelPopupActivity()
        }

        tv_share.setOnClickListener {
            // If no data has arrived yet, an empty list is set up here, so tapping share passes an
            // empty selection to the router.
            if (!::channelList.isInitialized) {
                channelList = ArrayList()
            }

            val selectedChannel = ArrayList<Channel>()
            for (data in channelList) {
                if (data.isSelected) {
                    selectedChannel.add(data)
                }
            }
            presenter.navigateToJoinLoopActivity(selectedChannel)
        }

        val actionBar = supportActionBar
        actionBar?.setDisplayShowTitleEnabled(false)

        appBar_channels_list.addOnOffsetChangedListener(this)

        img_back.setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * true shows the main list and hides the empty-state layout, false does the reverse; the
     * non-shareable list is left as it is.
     */
    private fun toggleListNoDataScreen(status: Boolean) {
        when (status) {
            true -> {
                recyclerViewChannels.visibility = View.VISIBLE
                llNoChannels.visibility = View.GONE
            }
            false -> {
                llNoChannels.visibility = View.VISIBLE
                recyclerViewChannels.visibility = View.GONE
            }
        }
    }

    override fun showProgress() {
        albumListing_progress.show()
    }

    override fun hideProgress() {
        albumListing_progress.remove()
    }

    /**
     * Sorts in place, which needs Channel to be Comparable, and clears every selection. Any
     * channel whose sourceType lacks "loop-private" goes into the non-shareable list.
     */
    override fun showChannels(channels: List<Channel>) {
        Collections.sort(channels)
        channelList = channels as ArrayList<Channel>
        nonSharableChannelList = ArrayList()
        for (i in channels.indices) {
            channels[i].isSelected = false
            if (!channels[i].sourceType.contains("loop-private")) {
                nonSharableChannelList.add(channels[i])
            }
        }

        // Because channelList aliases channels, these removals shrink the list checked below and
        // given to channelsAdapter. Example: with 3 channels, 1 of them "loop-private", FEED shows
        // 1 above and 2 in the non-shareable list, while other modes show all 3 and leave the
        // second adapter unfilled.
        if (source == "FEED") {
            for (i in nonSharableChannelList.indices) {
                if (channelList.contains(nonSharableChannelList[i])) {
                    channelList.remove(nonSharableChannelList[i])
                }
            }
            nonSharableChannelAdapter.setChannels(nonSharableChannelList)
        }

        if (channels.isEmpty()) {
            toggleListNoDataScreen(false)
        } else {
            toggleListNoDataScreen(true)
            channelsAdapter.setChannels(channels)
        }

        logD("channelModels", "${channels.size}")

    }

    override fun onChannelclick(channel: Channel) {
        if (!TextUtils.isEmpty(source) && source == "SETTING") {
            presenter.navigateToDetailScreen(channel)
        } else {
            // Outside SETTING a tap toggles the channel's selection, which the share button reads
            // later from channelList.
            channel.isSelected = !channel.isSelected
            channelsAdapter.notifyDataSetChanged()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupView()
    }

    companion object {
        /**
         * The flag is cleared just before it is read. When it is set, a scene transition needs an
         * Activity context, and any other context throws IllegalAccessException.
         */
        @Throws(IllegalAccessException::class)
        fun start(context: Context) {
            isSharedElementTransition = false
            val intent = Intent(context, ChannelsListActivity::class.java)
            val transitionAnimation = isSharedElementTransition
            if (transitionAnimation) {
                if (context is Activity) {
                    val betweenViews = transitionElementsList.toTypedArray()
                    val options = ActivityOptions.makeSceneTransitionAnimation(context, *betweenViews)
                    context.startActivity(intent, options.toBundle())
                } else
                    throw IllegalAccessException("Tried to perform shared element transition from outside of an Activity.")
            } else {
                context.startActivity(intent)
            }
        }
    }

    enum class State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    /**
     * Starts as IDLE, so the first offset callback always moves the state and sets the header
     * visibility.
     */
    private var mCurrentState: State = State.IDLE

    /**
     * Offset 0 means fully expanded. An absolute offset at or past totalScrollRange means
     * collapsed, and only then is tvHeader shown. Example: with a range of 300, offset -300
     * collapses and -120 is IDLE. Visibility changes only when the state changes.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, i: Int) {
        if (i == 0) {
            if (mCurrentState != State.EXPANDED) {
                tvHeader.visibility = View.GONE
            }
            mCurrentState = State.EXPANDED
        } else if (Math.abs(i) >= appBarLayout!!.totalScrollRange) {
            if (mCurrentState != State.COLLAPSED) {
                tvHeader.visibility = View.VISIBLE
            }
            mCurrentState = State.COLLAPSED
        } else {
            if (mCurrentState != State.IDLE) {
                tvHeader.visibility = View.GONE
            }
            mCurrentState = State.IDLE
        }
    }

    override fun createPresenter(): ChannelsListPresenter =
        ChannelsListPresenter(ChannelsListInteractor.create(LoopMobileApp.repositoryManager), ChannelsListRouter(this))

    /**
     * Hides the soft keyboard from whatever view holds focus, then asks the presenter to observe
     * channels again on every resume.
     */
    override fun onResume() {
        if (currentFocus != null) {
            val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
        }


        super.onResume()
        presenter.observeChannels()
    }


}
