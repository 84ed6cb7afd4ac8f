/*
 * Supplies the channel stream for the selection screen by passing straight through to a
 * ChannelDataProvider.
 */
package com.galbetra.loop.mobile.android.screens.invitations.selectchannels

import com.galbetra.loop.mobile.android.repository.LoopRepository
import com.galbetra.loop.mobile.android.repository.model.domain.Channel

import io.reactivex.Flowable

class SelectChannelsInterator(private val channelDataProvider: LoopRepository.ChannelDataProvider) : SelectChannelsContracts.Interactor {
    override fun observeChannels(): Flowable<List<Channel>> {
        return channelDataProvider.observeChannels()
    }
    companion object {
        /**
         * Builds the interactor around the provider that createChannelDataProvider returns, which
         * is how the activity's createPresenter gets it.
         */
        fun create(loopRepository: LoopRepository): SelectChannelsInterator {
            return SelectChannelsInterator(loopRepository.createChannelDataProvider())
        }
    }
}
