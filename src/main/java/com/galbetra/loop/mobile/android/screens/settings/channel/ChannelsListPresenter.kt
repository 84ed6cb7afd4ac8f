/*
 * Connects the channel list screen to its interactor and router. Each navigate method forwards to
 * the router call of the same name through uiTransition. observeChannels subscribes to the
 * interactor's channel stream and sends every emitted list to the view's showChannels. Progress is
 * shown when the subscription starts and hidden on each emission, on completion and on error.
 * Errors then reach printStackTrace, the first positional argument of subscribeBy.
 */
package com.galbetra.loop.mobile.android.screens.settings.channel

import com.galbetra.loop.mobile.android.base.mvp.MvpPresenter
import com.galbetra.loop.mobile.android.extensions.applyIoSchedulers
import com.galbetra.loop.mobile.android.extensions.handle
import com.galbetra.loop.mobile.android.extensions.printStackTrace
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import io.reactivex.rxkotlin.subscribeBy
import java.util.ArrayList

class ChannelsListPresenter(
    private val interactor: ChannelsListContracts.Interactor,
    router: ChannelsListContracts.Router

) : MvpPresenter<ChannelsListContracts.View, ChannelsListContracts.Router>(router), ChannelsListContracts.Presenter {

    fun navigateToCreateChannelScreen() {
        uiTransition {
            it.navigateToCreateChannelScreen()
        }
    }

    fun navigateToCreateFirstChannelPopupActivity() {
        uiTransition {
            it.navigateToCreateFirstChannelPopupActivity()
        }
    }

    fun navigateToJoinLoopActivity(channels: ArrayList<Channel>) {
        uiTransition {
            it.navigateToJoinLoopActivity(channels)
        }
    }

    /**
     * The subscription is handed to disposables.handle. hideProgress fires on every emitted list,
     * not only the first, so a stream that emits repeatedly calls it repeatedly.
     */
    fun observeChannels() {
        disposables.handle(
            interactor.observeChannels()
                .applyIoSchedulers()
                .doOnSubscribe {
                    performUiAction { it.showProgress() }
                }
                .doOnError {
                    performUiAction { it.hideProgress() }
                }
                .doOnNext {
                    performUiAction { it.hideProgress() }
                }
                .doOnComplete {
                    performUiAction { it.hideProgress() }
                }
                .subscribeBy(
                    ::printStackTrace,
                    onNext =::refreshChannelsOnView
                )
        )
    }

    fun navigateToDetailScreen(channel: Channel) {
        uiTransition {
            it.navigateToDetailScreen(channel)
        }
    }
    /**
     * Receives each list from observeChannels' onNext and passes it unchanged to the view.
     */
    private fun refreshChannelsOnView(channel: List<Channel>) = performUiAction { it.showChannels(channel) }
}
