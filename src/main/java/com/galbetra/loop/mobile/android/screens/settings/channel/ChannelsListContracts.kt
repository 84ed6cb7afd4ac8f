/*
 * Defines the channel-list contracts. The activity implements View, the interactor gives a
 * Flowable stream of channel lists, and Router holds the navigation targets the activity triggers
 * through its presenter.
 */
package com.galbetra.loop.mobile.android.screens.settings.channel

import com.galbetra.loop.mobile.android.base.Contracts
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import io.reactivex.Flowable

interface ChannelsListContracts {
    interface View : Contracts.View {

        fun showProgress()
        fun hideProgress()
        /**
         * Gets the full channel list, which the activity may sort and change in place.
         */
        fun showChannels(channels: List<Channel>)
    }

    interface Interactor : Contracts.Interactor {
        fun observeChannels(): Flowable<List<Channel>>
    }

    interface Presenter : Contracts.Presenter
    interface Router : Contracts.Router{
        fun navigateToCreateFirstChannelPopupActivity()
        fun navigateToDetailScreen(data: Channel)
        fun navigateToCreateChannelScreen()
        fun navigateToJoinLoopActivity(selectedChannelList: ArrayList<Channel>)
    }
}
