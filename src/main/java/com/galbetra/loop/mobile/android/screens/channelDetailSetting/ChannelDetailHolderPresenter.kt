/*
 * Backs one row of the channel's frame list. onBind hands the frame and the subscribed serials to
 * the row view. subscribeChannelToTheFrames sends an add or remove request that links the channel
 * to a frame. Requests are held in the given CompositeDisposable, so clearing it cancels any that
 * are still pending.
 */
package com.galbetra.loop.mobile.android.screens.channelDetailSetting

import com.galbetra.loop.mobile.android.repository.api.DataApiService
import com.galbetra.loop.mobile.android.repository.api.RetrofitApiInteractor
import com.galbetra.loop.mobile.android.repository.model.api.requests.FrameSettingsRequestContent
import com.galbetra.loop.mobile.android.repository.model.domain.Frame
import com.galbetra.loop.mobile.android.screens.settings.channel.ChannelListHolderView

import io.reactivex.disposables.CompositeDisposable

import retrofit2.CustomServiceCreator

class ChannelDetailHolderPresenter(val compositeDisposable: CompositeDisposable) {

    fun onBind(view: ChannelDetailHolderView, model: Frame, serials: List<String>) {
        setChannelInfo(view, model, serials)
    }

    private fun onClickChannel(view: ChannelListHolderView, model: Frame) {
    }

    private fun setChannelInfo(view: ChannelDetailHolderView, model: Frame, frameSubscribed: List<String>) {
        view.setFrameInfo(model, frameSubscribed)
    }

    /**
     * When check is true the request says "add", and when it is false it says "remove"; both carry
     * the same frame body.
     */
    fun subscribeChannelToTheFrames(check: Boolean, selectedFrames: List<Frame>, channelId: Long) {

        var unSubscribe: FrameSettingsRequestContent.FrameSubscribeUnSubscribe? = null
        if (check) {
            unSubscribe = FrameSettingsRequestContent
                    .FrameSubscribeUnSubscribe(
                            getFrameRequestBody(selectedFrames),
                            "add"
                    )
        } else {
            unSubscribe = FrameSettingsRequestContent
                    .FrameSubscribeUnSubscribe(
                            getFrameRequestBody(selectedFrames),
                            "remove"
                    )
        }


        // A new service is built on each call rather than shared between calls.
        val service = CustomServiceCreator().create(RetrofitApiInteractor().retrofit, DataApiService::class.java)


        // Errors are consumed here; results and errors are not reported to the view.
        compositeDisposable.add(service
                .updateSubscriptions(channelId, unSubscribe).subscribe({ }, { }))


    }

    // Only the first frame's serial goes into the request
    private fun getFrameRequestBody(frames: List<Frame>): FrameSettingsRequestContent.FrameSubscribeUnSubscribe.Frames {

        // selectedFrames must be non-empty; an empty list throws IndexOutOfBoundsException here.
        val frameDestinationRequest = FrameSettingsRequestContent.FrameSubscribeUnSubscribe.Frames(listOf(frames[0].serial))
        return frameDestinationRequest
    }
}
