/*
 * Keeps the channel selection screen's view in step with the interactor's channel stream and
 * passes navigation requests to the router. Subscription starts in the constructor, and each
 * emitted list is pushed to the view. Each of the four navigation methods wraps one router call in
 * uiTransition.
 */
package com.galbetra.loop.mobile.android.screens.invitations.selectchannels

import com.galbetra.loop.mobile.android.base.mvp.MvpPresenter
import com.galbetra.loop.mobile.android.extensions.applyIoSchedulers
import com.galbetra.loop.mobile.android.extensions.handle
import com.galbetra.loop.mobile.android.extensions.printStackTrace
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import io.reactivex.rxkotlin.subscribeBy

class SelectChannelsPresenter(
    private val interactor: SelectChannelsContracts.Interactor,
    router: SelectChannelsContracts.Router
) : MvpPresenter<SelectChannelsContracts.View, SelectChannelsContracts.Router>(router),
    SelectChannelsContracts.Presenter {

    init {
        // Runs during construction, so channels are observed as soon as the presenter exists.
        observeChannels()
    }


    private fun observeChannels() {
        // The subscription is registered with disposables through handle. An error is only
        // printed, and under RxJava rules it ends the stream, so no later lists reach the view.
        handle(
            disposables,
            interactor.observeChannels()
                .applyIoSchedulers()
                .subscribeBy(onNext = ::refreshChannelsOnView, onError = ::printStackTrace)
        )
    }


    private fun refreshChannelsOnView(list: List<Channel>) {
        performUiAction {
            it.showChannels(list)
        }
    }

    fun navigateToCreateChannelScreen() {
        uiTransition { it.navigateToCreateChannelScreen() }
    }

    fun navigateToCreateFirstChannelPopupActivity() {
        uiTransition { it.navigateToCreateFirstChannelPopupActivity() }
    }

    fun navigateToDetailScreen(channel: Channel) {
        uiTransition { it.navigateToDetailScreen(channel) }
    }

    fun navigateToJoinLoopActivity(channels: ArrayList<Channel>) {
        uiTransition { it.navigateToJoinLoopActivity(channels) }
    }

}
