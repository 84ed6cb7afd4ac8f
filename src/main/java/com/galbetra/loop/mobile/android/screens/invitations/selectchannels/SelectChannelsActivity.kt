/*
 * Lists the user's channels and either lets them pick several to pass on or opens one, depending
 * on the "source" extra. showChannels is part of the view contract and receives the channels. It
 * sorts and filters them into channelList. onChannelclick and the next button then read that list
 * through each channel's isSelected flag. setupView must run before showChannels, because it
 * creates the adapter that showChannels fills. Navigation leaves through presenter calls, and
 * start builds the launching intent from Extra values.
 */
package com.galbetra.loop.mobile.android.screens.invitations.selectchannels

import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.galbetra.loop.mobile.android.LoopMobileApp
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.base.mvp.MvpActivity
import com.galbetra.loop.mobile.android.extensions.Extra
import com.galbetra.loop.mobile.android.extensions.handlePlainExtraElement
import com.galbetra.loop.mobile.android.extensions.handleSharedTransitionElement
import com.galbetra.loop.mobile.android.extensions.transitionElementsList
import com.galbetra.loop.mobile.android.extensions.isSharedElementTransition
import com.galbetra.loop.mobile.android.extensions.remove
import com.galbetra.loop.mobile.android.extensions.show
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import com.galbetra.loop.mobile.android.screens.invitations.selectchannels.adapter.SelectChannelsRecyclerAdapter
import com.google.android.material.appbar.AppBarLayout
import kotlinx.android.synthetic.main.activity_select_channels.*

import java.util.ArrayList
import java.util.Collections

class SelectChannelsActivity : MvpActivity<SelectChannelsContracts.View, SelectChannelsContracts.Router, SelectChannelsPresenter>(),
        SelectChannelsContracts.View, SelectChannelsRecyclerAdapter.listener, AppBarLayout.OnOffsetChangedListener {

    override val layoutRes: Int get() {
        return R.layout.activity_select_channels
    }

    private lateinit var channelsAdapter: SelectChannelsRecyclerAdapter
    private lateinit var channelList: List<Channel>
    /**
     * Empty until setupView copies the "source" extra. When it equals "SETTING", a tap opens a
     * channel instead of toggling its selection.
     */
    private var source: String = ""

    /**
     * In "SETTING" mode a tap navigates. Otherwise it flips isSelected, redraws the whole list and
     * recomputes the next button, so the button tracks whether any channel is selected.
     * channelList is already set here, because the adapter only gets channels after showChannels
     * assigns it.
     */
    override fun onChannelclick(channel: Channel) {
        if (!TextUtils.isEmpty(source) && source == "SETTING") {
            presenter.navigateToDetailScreen(channel)
        } else {
            channel.isSelected = !channel.isSelected
            channelsAdapter.notifyDataSetChanged()
            enableDisableNextButton()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupView()
    }

    /**
     * The loop stops at the first selected channel. With one or more selected, the button is
     * enabled and tinted color_00638f; otherwise it is disabled and tinted color_b4b4b4. On API 23
     * and later the context getColor is used; below that the Resources call is used.
     */
    private fun enableDisableNextButton() {
        var anyChannelSelected = false
        for (channel in channelList) {
            if (channel.isSelected) {
                anyChannelSelected = true
                break
            }
        }
        if (anyChannelSelected) {
            var colorMy: Int
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                colorMy = getColor(R.color.color_00638f)
            else
                colorMy = resources.getColor(R.color.color_00638f)
            tv_next.isEnabled = true
            tv_next.setTextColor(colorMy)
        } else {
            var colorMy: Int
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                colorMy = getColor(R.color.color_b4b4b4)
            else
                colorMy = resources.getColor(R.color.color_b4b4b4)
            tv_next.isEnabled = false
            tv_next.setTextColor(colorMy)
        }
    }

    private fun setupView() {
        // The extra is read only while source is still empty, so a value already held is kept. The
        // !! throws if the extra is present but null.
        if (TextUtils.isEmpty(source) && intent != null && intent.hasExtra("source")) {
            source = intent.getStringExtra("source")!!
        }
        // The adapter gets the same source string, so it must be built after source is read.
        channelsAdapter = SelectChannelsRecyclerAdapter(this, source, true)
        recyclerViewChannels.layoutManager = LinearLayoutManager(this)
        recyclerViewChannels.adapter = channelsAdapter
        recyclerViewChannels.adapter = channelsAdapter
        tv_create_channel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                presenter.navigateToCreateFirstChannelPopupActivity()
            }
        })
        tv_next.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Tapping before showChannels has set channelList falls back to an empty list.
                if (!::channelList.isInitialized) {
                    channelList = ArrayList()
                }
                // Collects each selected channel in list order. An empty result shows a toast
                // instead of navigating.
                var selectedChannels = ArrayList<Channel>()
                for (channel in channelList) {
                    if (channel.isSelected) {
                        selectedChannels.add(channel)
                    }
                }
                if (selectedChannels.size == 0) {
                    (Toast.makeText(this@SelectChannelsActivity, "Please select albums to be shared." , Toast.LENGTH_SHORT)).show()
                } else {
                    presenter.navigateToJoinLoopActivity(selectedChannels)
                }
            }
        })

        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false)
        }
        // App bar offset changes arrive in onOffsetChanged below.
        appBar_channels_list.addOnOffsetChangedListener(this)
        img_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
    }

    /**
     * Stays IDLE until the first offset callback arrives.
     */
    private var mCurrentState = State.IDLE

    /**
     * An offset of 0 means fully expanded. AppBarLayout reports negative offsets while collapsing,
     * so an absolute value reaching totalScrollRange means fully collapsed. For example, with a
     * range of 200, i = -200 gives COLLAPSED and i = -50 gives IDLE.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, i: Int) {
        if (i == 0)  {
            mCurrentState = State.EXPANDED
        } else {
                val abs = Math.abs(i)
                if (abs >= appBarLayout!!.totalScrollRange) {
                    mCurrentState = State.COLLAPSED
                } else {
                    mCurrentState = State.IDLE
                }
        }
    }

    override fun onResume() {
        // Hides a soft keyboard left open by the focused view before the screen resumes.
        if (currentFocus != null) {
            var inputManager = getSystemService(Context.INPUT_METHOD_SERVICE)
                    as InputMethodManager
            inputManager.hideSoftInputFromWindow(currentFocus !!.windowToken, 0)
        }
        super.onResume()
    }

    /**
     * Sorts the given list in place by Channel's natural ordering, then keeps channels whose
     * sourceType is not "youtube", in sorted order, as channelList. The empty-state choice uses
     * the unfiltered list's size, and the adapter only receives channels when that list is
     * non-empty.
     */
    override fun showChannels(channels: List<Channel>) {
        Collections.sort(channels)
        val userChannels = ArrayList<Channel>()
        for (channel in channels) {
            if (channel.sourceType != "youtube") {
                userChannels.add(channel)
            }
        }
        this.channelList = userChannels
        if (channels.isEmpty()) {
            toggleListNoDataScreen(false)
        } else {
            toggleListNoDataScreen(true)
            channelsAdapter.setChannels(this.channelList)
        }
    }

    companion object {
        /**
         * Builds the intent from an array of Extra values, here only the source argument. A
         * SharedView extra switches to a scene transition animation, which needs an Activity
         * context and otherwise throws.
         */
        fun start(context: Context, source: String) {
            val arguments = arrayOf<Extra>(Extra.PlainArgument("source", source))

            // isSharedElementTransition is state shared through the extensions, so it is reset
            // before the extras are scanned.
            isSharedElementTransition = false

            val intent = Intent(context, SelectChannelsActivity::class.java)

            arguments.forEach {
                when (it) {
                    is Extra.PlainArgument -> handlePlainExtraElement(it.resourceIdentifier, it.argument, intent)

                    is Extra.IntentFlags -> intent.addFlags(it.flags)

                    is Extra.SharedView -> {
                        isSharedElementTransition = true
                        handleSharedTransitionElement(it.view)
                    }
                }
            }

            if (isSharedElementTransition) {
                if (context is Activity) {
                    context.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(context, *transitionElementsList.toTypedArray()).toBundle())
                } else {
                    throw IllegalAccessException("Tried to perform shared element transition from outside of an Activity.")
                }
            } else {
                context.startActivity(intent)
            }
        }
    }

    /**
     * Gives the interactor the app-wide repositoryManager and the router this activity.
     */
    override fun createPresenter(): SelectChannelsPresenter {
        return SelectChannelsPresenter(
                SelectChannelsInterator.create(LoopMobileApp.repositoryManager),
                SelectChannelsRouter(this)
        )
    }

    /**
     * true shows the list and next button and hides the no-channels layout; false does the
     * reverse.
     */
    private fun toggleListNoDataScreen(show: Boolean) {
        if (show) {
            recyclerViewChannels.visibility = (View.VISIBLE)
            tv_next.show()
            llNoChannels.visibility = (View.GONE)
        } else {
            llNoChannels.visibility = (View.VISIBLE)
            recyclerViewChannels.visibility = (View.GONE)
            tv_next.remove()
        }
    }
    /**
     * Holds the app bar position recorded in onOffsetChanged.
     */
    enum class State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }
}
