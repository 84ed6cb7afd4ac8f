/*
 * Adapts the two repository providers to the contract. Frames come from the local database with
 * applyIoSchedulers applied. The subscription update is returned just as the provider gives it, so
 * the presenter adds the schedulers for that call.
 */
package com.galbetra.loop.mobile.android.screens.sendPhoto.frames

import com.galbetra.loop.mobile.android.extensions.applyIoSchedulers
import com.galbetra.loop.mobile.android.repository.LoopRepository
import com.galbetra.loop.mobile.android.repository.model.domain.Frame
import io.reactivex.Single

class FrameSelectionInteractor(
        private val channelDataProvider: LoopRepository.ChannelDataProvider,
        private val framesDataProvider: LoopRepository.FramesDataProvider
) : FrameSelectionContract.Interactor {

    override fun fetchFrames(): Single<List<Frame>> {
        return framesDataProvider.getFramesFromDatabase().applyIoSchedulers()
    }

    override fun subscribeChannelToTheFrames(frames: List<Frame>, channelId: Long): Single<Boolean> {
       return channelDataProvider.updateFrameSubscriptions(channelId,frames)
    }
}
