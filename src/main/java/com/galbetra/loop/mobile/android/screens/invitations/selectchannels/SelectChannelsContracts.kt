/*
 * Declares the contracts for the channel selection screen. The interactor supplies channels as a
 * Flowable, the view receives them through showChannels, and the router holds the four navigation
 * targets that the activity calls through its presenter.
 */
package com.galbetra.loop.mobile.android.screens.invitations.selectchannels

import com.galbetra.loop.mobile.android.base.Contracts
import com.galbetra.loop.mobile.android.repository.model.domain.Channel

import io.reactivex.Flowable

import java.util.ArrayList

interface SelectChannelsContracts {
    // View
    interface View : Contracts.View {
        fun showChannels(channels: List<Channel>)
    }

    // Interactor
    interface Interactor : Contracts.Interactor {
        /**
         * Each emitted item is a whole list of channels.
         */
        fun observeChannels(): Flowable<List<Channel>>
    }

    // Router
    interface Router : Contracts.Router {
        fun navigateToCreateChannelScreen()

        fun navigateToCreateFirstChannelPopupActivity()

        fun navigateToDetailScreen(channel: Channel)

        fun navigateToJoinLoopActivity(selectedChannels: ArrayList<Channel>)
    }

    // Presenter
    interface Presenter : Contracts.Presenter
}
