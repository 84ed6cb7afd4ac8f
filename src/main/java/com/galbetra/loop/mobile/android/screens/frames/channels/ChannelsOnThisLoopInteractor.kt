/*
 * Forwards the screen's data requests to the repository providers. Subscribed frames come back as
 * a one-shot Single for a given channel id. Channels come back as a Flowable from the provider's
 * name-ascending query, which can emit a list more than once.
 */
package com.galbetra.loop.mobile.android.screens.frames.channels

import com.galbetra.loop.mobile.android.repository.LoopRepository
import com.galbetra.loop.mobile.android.repository.model.api.entities.FrameApiEntity
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import com.galbetra.loop.mobile.android.screens.frames.details.FrameSettingsApiRequestCreator
import com.galbetra.loop.mobile.android.screens.frames.details.FrameSettingsStorage
import io.reactivex.Flowable
import io.reactivex.Single

class ChannelsOnThisLoopInteractor(
    private val activity: ChannelsOnThisLoopActivity,
    private val framesDataProvider: LoopRepository.FramesDataProvider,
    private val channelDataProvider: LoopRepository.ChannelDataProvider,
    private var framesSettings: FrameSettingsStorage,
    private val apiRequestCreator: FrameSettingsApiRequestCreator,
) : ChannnelsOnThisLoopContracts.Interactor {

    /**
     * One request for each channel id; the presenter calls it again after every subscription
     * change.
     */
    override fun getSubscribedFrames(channelId: Long): Single<List<FrameApiEntity>> {
        return framesDataProvider.getSubscribedFrames(channelId)
    }

    /**
     * Each emission is a whole list, so the caller rebuilds its rows each time.
     */
    override fun observeChannels(): Flowable<List<Channel>> =
        channelDataProvider.observeChannelsByNameAsc()
}
