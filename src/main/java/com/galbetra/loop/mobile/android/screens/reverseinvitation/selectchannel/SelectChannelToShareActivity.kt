/*
 * Shows the user's channels so some can be chosen and shared with another user, whose id and name
 * come from the launching intent's extras. The presenter delivers channels through showChannels,
 * which sorts them, drops those with source type "youtube", stores the result in channelList and
 * hands it to the adapter. Taps on rows come back through onChannelclick and flip each channel's
 * selection flag. The share button later reads those flags from channelList to build the request
 * it passes to the presenter. Navigation and data loading go through the presenter, router and
 * interactor built in createPresenter.
 */
package com.galbetra.loop.mobile.android.screens.reverseinvitation.selectchannel

import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import com.galbetra.loop.mobile.android.LoopMobileApp
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.base.mvp.MvpActivity
import com.galbetra.loop.mobile.android.customViews.CustomTextView
import com.galbetra.loop.mobile.android.extensions.isSharedElementTransition
import com.galbetra.loop.mobile.android.extensions.transitionElementsList
import com.galbetra.loop.mobile.android.repository.model.domain.Channel

import kotlinx.android.synthetic.main.activity_select_channel_reverse_invite.*

import java.util.ArrayList

class SelectChannelToShareActivity : MvpActivity<ChannelsListShareContracts.View, ChannelsListShareContracts.Router, ChannelsListSharePresenter>(), ChannelsListShareContracts.View, ChannelListShareRecyclerAdapter.listener {

    override val layoutRes: Int = R.layout.activity_select_channel_reverse_invite

    /**
     * Sorted, filtered list last handed to the adapter; the share button reads each channel's
     * isSelected from it.
     */
    private lateinit var channelList: List<Channel>
    private lateinit var channelsAdapter: ChannelListShareRecyclerAdapter

    /**
     * Passed to the adapter and compared with "SETTING" in onChannelclick to choose between
     * opening details and toggling selection.
     */
    private var source: String = ""

    companion object {

        @Throws(IllegalAccessException::class)
        fun start(context: Context) {
            isSharedElementTransition = false
            val intent = Intent(context, SelectChannelToShareActivity::class.java)

            if (isSharedElementTransition) {
                if (context is Activity) {
                    val options = ActivityOptions.makeSceneTransitionAnimation(context, *transitionElementsList.toTypedArray())
                    context.startActivity(intent, options.toBundle())
                } else {
                    throw IllegalAccessException("Tried to perform shared element transition from outside of an Activity.")
                }
            } else {
                context.startActivity(intent)
            }

        }
    }


    /**
     * Builds the title from userName, attaches the adapter with this activity as its click
     * listener, and wires the share button, so the launching intent must already carry BUNDLE_NAME
     * here.
     */
    private fun setupView() {

        val channelTitle = findViewById<CustomTextView>(R.id.tv_firstChannel_title)
        channelTitle.text = "Select the albums you’d like to share with ${userName}"


        channelsAdapter = ChannelListShareRecyclerAdapter(this,source)
        framesRecyclerView.apply {
            isNestedScrollingEnabled = true
            adapter = channelsAdapter
        }

        ctv_share.setOnClickListener {
            // Parallel lists: each selected channel adds its id to selectedChannels and the same
            // user id to currentUserId, so with channels 5 and 9 selected the presenter gets [5,
            // 9] and [userId, userId].
            val selectedChannels = ArrayList<Int>()
            val currentUserId = ArrayList<String>()
            // Before the first list arrives nothing is selected, and the presenter asks for a selection.
            if (!::channelList.isInitialized) channelList = emptyList()
            channelList.forEach {
                if(it.isSelected){
                    selectedChannels.add(it.id.toInt())
                    currentUserId.add(this.userId_2)
                }

            }
            presenter.shareChannels(selectedChannels,currentUserId)
        }
    }


    /**
     * Both getters force-unwrap the extra, so a launch without BUNDLE_USER_ID or BUNDLE_NAME
     * throws NullPointerException when the value is first read: userName in onCreate, userId_2 on
     * the share click.
     */
    override val userId_2: String get() {
        return intent.getStringExtra(BUNDLE_USER_ID)!!
    }

    override val userName: String get() {
        return intent.getStringExtra(BUNDLE_NAME)!!
    }

    /**
     * Only hides or shows the list; no separate empty-state view is changed here.
     */
    private fun toggleListNoDataScreen(shouldShowList: Boolean) {
        if (shouldShowList) {
            framesRecyclerView.visibility = View.VISIBLE

        } else {
            framesRecyclerView.visibility = View.GONE

        }
    }

    override fun onChannelclick(channel: Channel) {
        // A "SETTING" source opens the channel's detail screen; any other source, including the
        // empty default, flips the channel's selection and redraws the whole list.
        if(!TextUtils.isEmpty(source) && source == "SETTING"){
            presenter.navigateToDetailScreen(channel)
        } else{
            channel.isSelected = !channel.isSelected
            channelsAdapter.notifyDataSetChanged()
        }


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before any content is set, so this comes before
        // super.onCreate.
        window.requestFeature(Window.FEATURE_ACTION_BAR)
        actionBar?.hide()
        super.onCreate(savedInstanceState)
        // setupView looks up views, so it has to follow super.onCreate.
        setupView()
    }

    override fun onResume() {
        // Hides a soft keyboard left open by the focused view when the screen comes back.
        if (currentFocus != null) {
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
        }
        super.onResume()
    }

    override fun onSupportNavigateUp(): Boolean {
        // Makes the toolbar up arrow act like the back button.
        onBackPressed()
        return true
    }

    override fun showChannels(channels: List<Channel>) {

        (channels as MutableList<Channel>).sort()
        // channelList is set before the size test, so the share button always works on the
        // filtered list.
        channelList = channels.filter {
            it.sourceType != "youtube"
        }

        // Visibility follows the size before filtering. An empty input hides the list without
        // updating the adapter, while a list of only youtube channels stays visible and the
        // adapter gets an empty list.
        if ((channels.size) == 0) {
            toggleListNoDataScreen(false)
        } else {
            toggleListNoDataScreen(true)
            channelsAdapter.setChannels(channelList)

        }
    }


    override fun showToast(title: String) {
        Toast.makeText(this, title, Toast.LENGTH_SHORT).show()
    }

    /**
     * The presenter gets an interactor over the app-wide repositoryManager, this view, and a
     * router bound to this activity.
     */
    override fun createPresenter() = ChannelsListSharePresenter(ChannelsListShareInteractor.create(LoopMobileApp.repositoryManager), this, ChannelsListShareRouter(this))
}
