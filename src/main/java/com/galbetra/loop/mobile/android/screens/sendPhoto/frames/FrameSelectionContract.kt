/*
 * Declares the MVP pieces of the frame selection screen. The view shows frames and closes itself.
 * The presenter follows start, stop and the add click. The interactor loads frames and saves a
 * channel's frame subscriptions.
 */
package com.galbetra.loop.mobile.android.screens.sendPhoto.frames

import com.galbetra.loop.mobile.android.base.Contracts
import com.galbetra.loop.mobile.android.repository.model.domain.Frame
import io.reactivex.Single

interface FrameSelectionContract {

    interface View : Contracts.View {
        fun showFrames(frames: List<Frame>)
        fun dismissDialog()
    }

    interface Presenter : Contracts.Presenter {
        fun onAddChannelClicked(frames:List<Frame>, channelId: Long)
        fun onStart(view: View)
        fun onStop()
    }

    interface Interactor : Contracts.Interactor {
        fun fetchFrames(): Single<List<Frame>>
        fun subscribeChannelToTheFrames(frames: List<Frame>, channelId: Long): Single<Boolean>
    }
}
