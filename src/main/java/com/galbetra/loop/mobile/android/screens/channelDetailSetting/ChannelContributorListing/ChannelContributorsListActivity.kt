/*
 * Shows the users of one channel in a list, with the channel's name as the header. The Channel
 * arrives as a parcelable intent extra and is read twice: once to set up the header and toolbar,
 * and once to build the interactor for the presenter. The presenter, built with that interactor
 * and a router bound to this activity, pushes users back through setListData. The companion start
 * method is the entry point that puts the channel into the intent.
 */
package com.galbetra.loop.mobile.android.screens.channelDetailSetting.ChannelContributorListing

import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.galbetra.loop.mobile.android.LoopMobileApp
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.base.mvp.MvpActivity
import com.galbetra.loop.mobile.android.extensions.isSharedElementTransition
import com.galbetra.loop.mobile.android.extensions.transitionElementsList
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import com.galbetra.loop.mobile.android.screens.settings.channel.ChannelContributorListInteractor
import com.galbetra.loop.mobile.android.screens.settings.channel.ChannelContributorListPresenter
import com.galbetra.loop.mobile.android.screens.settings.channel.ChannelContributorListRouter
import com.galbetra.loop.mobile.android.utils.AppUtils
import com.vlk.multimager.utils.Utils
import com.galbetra.loop.mobile.android.repository.model.database.UserDbEntity
import kotlinx.android.synthetic.main.activity_channel_contributor_list.*

class ChannelContributorsListActivity : MvpActivity<ChannelContributorListContracts.View, ChannelContributorListContracts.Router, ChannelContributorListPresenter>(), ChannelContributorListContracts.View {

    // Set only in setListData, so it must not be read before the presenter has delivered data.
    private lateinit var contributorAdapter: UserListAdapter

    override val layoutRes = R.layout.activity_channel_contributor_list

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = intent.extras
        // The screen requires the channel extra; both the bundle and the channel are
        // force-unwrapped, so launching without them throws.
        val channel = bundle!!.getParcelable<Channel>(AppUtils.BUNDLE_KEY_CHANNEL)
        setupView(channel!!)

    }

    // Treats the toolbar's up arrow the same as the back button and reports the event as handled.
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    private fun setupView(channel: Channel) {
        tvHeader.text = channel.name
        Utils.initToolBar(this, toolbarChannelContributoreList, true)

    }


    // Each call builds a new adapter over the given list and attaches it with a vertical linear
    // layout, replacing any earlier list.
    override fun setListData(allUser: List<UserDbEntity>) {

        this.contributorAdapter = UserListAdapter(allUser)
        rvChannelContributor.layoutManager = LinearLayoutManager(this)
        rvChannelContributor.adapter = contributorAdapter
        rvChannelContributor.isNestedScrollingEnabled = true
        rvChannelContributor.adapter = contributorAdapter
    }

    companion object {

        @Throws(IllegalAccessException::class)
        fun start(context: Context, channel: Channel) {
            isSharedElementTransition = false
            val intent = Intent(context, ChannelContributorsListActivity::class.java).putExtra(AppUtils.BUNDLE_KEY_CHANNEL, channel)
            if (isSharedElementTransition) {
                // A scene transition needs an Activity to build its options, so any other context
                // is rejected with IllegalAccessException.
                if (context !is Activity) {
                    throw IllegalAccessException("Tried to perform shared element transition from outside of an Activity.")
                }
                context.startActivity(intent,
                        ActivityOptions.makeSceneTransitionAnimation(context, *transitionElementsList.toTypedArray()).toBundle())
            } else {
                context.startActivity(intent)
            }
        }
    }

    // Reads the channel from the intent again instead of reusing onCreate's local. It pairs the
    // channel with a users data provider from the app's repository manager to form the interactor.
    override fun createPresenter():ChannelContributorListPresenter {
       val channel = intent.extras!!.getParcelable<Channel>(AppUtils.BUNDLE_KEY_CHANNEL)
       val interactor = ChannelContributorListInteractor.create(channel!!, LoopMobileApp.repositoryManager.createUsersDataProvider())
       val router = ChannelContributorListRouter(this)
       return ChannelContributorListPresenter(interactor,router)
    }
}
