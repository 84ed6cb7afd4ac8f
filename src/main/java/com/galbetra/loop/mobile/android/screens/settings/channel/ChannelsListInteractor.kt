package com.galbetra.loop.mobile.android.screens.settings.channel

import com.galbetra.loop.mobile.android.repository.LoopRepository
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import g.a.h_2

/**
 * Hands the repository's channel stream to the presenter unchanged.
 */
class ChannelsListInteractor(private val channelDataProvider: LoopRepository.ChannelDataProvider) : ChannelsListContracts.Interactor {
    override fun observeChannels(): h_2<List<Channel>> = channelDataProvider.observeChannels()

    companion object {
        // Builds the interactor from a channel data provider that the repository creates.
        fun create(loopRepository: LoopRepository): ChannelsListInteractor =
            ChannelsListInteractor(loopRepository.createChannelDataProvider())
    }
}
