/*
 * Drives the channels screen. Construction starts observing channels. Each emitted list shows the
 * channels and starts one subscribed-frames request per channel. A checkbox change sends an add or
 * remove subscription request for the first selected frame, then fetches that channel's frames
 * again. Every Rx subscription goes into disposables, and each request shows progress when it
 * starts and hides it when it ends.
 */
package com.galbetra.loop.mobile.android.screens.frames.channels

import com.galbetra.loop.mobile.android.base.mvp.MvpPresenter
import com.galbetra.loop.mobile.android.extensions.applyIoSchedulers
import com.galbetra.loop.mobile.android.extensions.handle
import com.galbetra.loop.mobile.android.extensions.printStackTrace
import com.galbetra.loop.mobile.android.repository.api.DataApiService
import com.galbetra.loop.mobile.android.repository.api.RetrofitApiInteractor
import com.galbetra.loop.mobile.android.repository.model.api.entities.FrameApiEntity
import com.galbetra.loop.mobile.android.repository.model.api.requests.FrameSettingsRequestContent
import com.galbetra.loop.mobile.android.repository.model.api.requests.FrameSettingsRequestContent.FrameSubscribeUnSubscribe.Frames
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import com.galbetra.loop.mobile.android.repository.model.domain.Frame
import com.galbetra.loop.mobile.android.screens.frames.details.FrameSettingsStorage
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import retrofit2.CustomServiceCreator

class ChannelsOnThisLoopPresenter(
    private val interactor: ChannelsOnThisLoopInteractor,
    router: ChannelsOnThisLoopRouter,
    private val settings: FrameSettingsStorage,
) : MvpPresenter<ChannnelsOnThisLoopContracts.View, ChannnelsOnThisLoopContracts.Router>(router),
    ChannnelsOnThisLoopContracts.Presenter {

    private fun showRequestProgress() {
        performUiAction { view ->
            view.showProgress()
        }
    }

    private fun setSubscribedFrames(framesList: List<FrameApiEntity>, channelId: Long) {
        performUiAction { view ->
            view.setSubscribedFrames(framesList, channelId)
        }
    }

    /**
     * The channel id travels with the result, so the view can tell which channel's frames arrived.
     * Errors are only printed.
     */
    fun getSubscribedFrames(channelId: Long) {
        interactor.getSubscribedFrames(channelId)
            .applyIoSchedulers()
            .doOnSubscribe { showRequestProgress() }
            .doOnSuccess { hideRequestProgress() }
            .doOnError { hideRequestProgress() }
            .doFinally { hideRequestProgress() }
            .doOnSuccess { setSubscribedFrames(it, channelId) }
            .subscribeBy(
                onError = ::printStackTrace,
            )
            .addTo(disposables)
    }

    override fun observeChannels() {
        disposables.handle(
            interactor.observeChannels()
                .applyIoSchedulers()
                .doOnSubscribe { showRequestProgress() }
                .doOnComplete { hideRequestProgress() }
                .doOnError { hideRequestProgress() }
                .doFinally { hideRequestProgress() }
                .doOnNext { hideRequestProgress() }
                .subscribeBy(
                    onError = ::printStackTrace,
                    onNext = { channelList -> refreshChannelsOnView(channelList) }
                )
        )
    }

    private fun refreshChannelsOnView(channelList: List<Channel>) {
        // One request per channel on every emission: a list of 4 channels starts 4 requests, each
        // showing and hiding progress.
        channelList.forEach {
            getSubscribedFrames(it.id)
        }
        performUiAction { view ->
            view.showChannels(channelList)
        }
    }

    private fun hideRequestProgress() {
        performUiAction { view ->
            view.hideProgress()
        }
    }

    override fun subscribeChannelToTheFrames(
        isCheck: Boolean,
        selectedFrames: List<Frame>,
        channelId: Long
    ) {
        // true sends "add" and false sends "remove"; the frames body is the same in both cases.
        val subscribeRequestContent = if (isCheck) {
            FrameSettingsRequestContent.FrameSubscribeUnSubscribe(
                getFrameRequestBody(selectedFrames), "add"
            )
        } else {
            FrameSettingsRequestContent.FrameSubscribeUnSubscribe(
                getFrameRequestBody(selectedFrames), "remove"
            )
        }

        // The API service is created on each call. The request is added to disposables so that it
        // is disposed with the presenter.
        disposables.add(
            CustomServiceCreator().create(RetrofitApiInteractor().retrofit, DataApiService::class.java)
                .updateSubscriptions(channelId, subscribeRequestContent)
                .doOnSubscribe { showRequestProgress() }
                .doOnSuccess {
                    // Fetching again after success makes the view show the server's subscription
                    // state for this channel.
                    getSubscribedFrames(channelId)
                    hideRequestProgress()
                }
                .doOnError { hideRequestProgress() }
                .doFinally { hideRequestProgress() }
                .subscribeBy(onError = ::printStackTrace)
        )
    }

    /**
     * Creates the Frames body from the serial of the first selected frame
     */
    private fun getFrameRequestBody(selectedFrames: List<Frame>): Frames {
        // Only index 0 is read, so the list must not be empty; an empty list throws
        // IndexOutOfBoundsException.
        return Frames(listOf(selectedFrames[0].serial))
    }

    init {
        // Channel observation starts when the presenter is constructed, not when a view attaches.
        observeChannels()
    }
}
