/*
 * Adapts the repository's channel data provider to the screen's interactor contract. create builds
 * it from a LoopRepository, and observeChannels hands on the provider's stream without changing
 * it.
 */
package com.galbetra.loop.mobile.android.screens.settings.channel

import com.galbetra.loop.mobile.android.repository.LoopRepository
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import io.reactivex.Flowable

class ChannelsListInteractor(private val channelDataProvider: LoopRepository.ChannelDataProvider) : ChannelsListContracts.Interactor {
    override fun observeChannels(): Flowable<List<Channel>> = channelDataProvider.observeChannels()

    companion object {
        fun create(loopRepository: LoopRepository): ChannelsListInteractor =
            ChannelsListInteractor(loopRepository.createChannelDataProvider())
    }
}
