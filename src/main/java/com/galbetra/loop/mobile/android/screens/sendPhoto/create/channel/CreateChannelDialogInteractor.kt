/*
 * Creates a channel and then decides from the locally stored frames whether the user still has to
 * choose one, returning that decision as a single Long.
 */
package com.galbetra.loop.mobile.android.screens.sendPhoto.create.channel

import com.galbetra.loop.mobile.android.repository.LoopRepository
import com.galbetra.loop.mobile.android.repository.model.api.CreateChannelApiResponse
import io.reactivex.Single

/**
 * Sentinel result meaning no frame picker is needed; real channel ids are returned otherwise.
 */
const val DONT_SHOW_FRAME_SELECTION = -1L

class CreateChannelDialogInteractor(private val channelDataProvider: LoopRepository.ChannelDataProvider,
                                    private val framesDataProvider: LoopRepository.FramesDataProvider)
    : CreateChannelContract.Interactor {

    /**
     * Frame lookup starts only after creation succeeds; an error in either step fails the whole
     * Single.
     */
    override fun createChannel(channelName: String): Single<Long> {
        return channelDataProvider
                .createChannel(channelName)
                .flatMap(::subscribeToFrameIfOnePresent)
    }

    // A single frame gets the new channel directly; with several frames the caller picks via the returned channel id.
    private fun subscribeToFrameIfOnePresent(response: CreateChannelApiResponse): Single<Long> {
        return framesDataProvider
                .getFramesFromDatabase()
                .flatMap {
                    // With zero frames the result is -1; with one frame the subscription is
                    // updated first and the result is still -1; with three frames the new id is
                    // returned (for example 42).
                    when {
                        it.isEmpty() -> Single.just(DONT_SHOW_FRAME_SELECTION)
                        it.size == 1 -> channelDataProvider
                                .updateFrameSubscriptions(response.channel.id, it)
                                .map { DONT_SHOW_FRAME_SELECTION }
                        else -> Single.just(response.channel.id)
                    }
                }
    }
}
