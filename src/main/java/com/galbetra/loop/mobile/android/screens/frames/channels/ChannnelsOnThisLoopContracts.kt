/*
 * Declares the view, presenter, interactor and router contracts for a screen that lists channels
 * and links a channel to frames. The interactor streams channel lists as a Flowable, which can
 * emit many times, and fetches a frame's subscribed frames once as a Single. The view has one
 * method to display each of these results.
 */
package com.galbetra.loop.mobile.android.screens.frames.channels

import com.galbetra.loop.mobile.android.base.Contracts
import com.galbetra.loop.mobile.android.repository.model.api.entities.FrameApiEntity
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import com.galbetra.loop.mobile.android.repository.model.domain.Frame
import io.reactivex.Single
import io.reactivex.Flowable

interface ChannnelsOnThisLoopContracts {
    interface View : Contracts.View {

        fun showProgress()

        fun hideProgress()

        fun showChannels(channels: List<Channel>)

        /**
         * Receives the subscribed frames together with the id of the frame they were fetched for.
         */
        fun setSubscribedFrames(subscribedFrames: List<FrameApiEntity>, frameID: Long)
    }

    interface Presenter : Contracts.Presenter {
        fun observeChannels()
        /**
         * channelIsOn carries the new switch state, applied to the given frames for frameId.
         */
        fun subscribeChannelToTheFrames(
            channelIsOn: Boolean,
            frames: List<Frame>,
            frameId: Long
        )
    }

    interface Interactor : Contracts.Interactor {
        fun observeChannels(): Flowable<List<Channel>>
        fun getSubscribedFrames(frameId: Long): Single<List<FrameApiEntity>>

    }

    /**
     * Adds no navigation beyond the base router.
     */
    interface Router : Contracts.Router
}
