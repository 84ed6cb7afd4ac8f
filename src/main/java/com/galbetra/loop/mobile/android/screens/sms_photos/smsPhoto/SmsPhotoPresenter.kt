/*
 * Drives the SMS photo setup screen. observeChannels subscribes to the channel list, and each
 * emission is cached in channels. An empty list shows the no-channel view; a non-empty list
 * triggers getSmsPhotoDetail. That request's result is displayed together with a channel name
 * looked up in the cached list. Subscriptions are registered in disposables through handle, and
 * navigation is delegated to the router.
 */
package com.galbetra.loop.mobile.android.screens.sms_photos.smsPhoto

import com.galbetra.loop.mobile.android.base.mvp.MvpPresenter
import com.galbetra.loop.mobile.android.extensions.applyIoSchedulers
import com.galbetra.loop.mobile.android.extensions.handle
import com.galbetra.loop.mobile.android.extensions.printStackTrace
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import com.galbetra.loop.mobile.android.screens.sms_photos.model.request.response.SmsPhotoToAlbumResponse

import io.reactivex.rxkotlin.subscribeBy

class SmsPhotoPresenter(val router: SmsPhotoRouter,
                        val interactor: SmsPhotoInteractor) : MvpPresenter<SmsPhotoContract.View, SmsPhotoContract.Router>(router), SmsPhotoContract.Presenter {
    override fun getSmsPhotoDetail() {
        handle(disposables,
                applyIoSchedulers(interactor.callSmsChannelApi())
                        .subscribeBy(onError = {
                            performUiAction { it.showSmsPhotoSetupView(null, null) }

                        }, onSuccess = { smsPhotoResponse: SmsPhotoToAlbumResponse ->
                            performUiAction {
                                // If smsChannel or its channelId is null, getChannelName receives
                                // null and returns an empty string.
                                it.showSmsPhotoSetupView(smsPhotoResponse?.smsChannel,
                                        getChannelName(smsPhotoResponse?.smsChannel?.channelId?.toLong()))
                            }

                        })
        )
    }

    override fun launchSelectAlbumScreen(phoneNo: String) {
        router.naviagteToSeletAlbumScreen(phoneNo)
    }

    override fun observeChannels() {
        (handle(disposables,
                applyIoSchedulers(interactor.getChannels()).subscribeBy(
                        onError = ::printStackTrace,
                        onNext = ::setChannelList)))
    }

    /**
     * Holds the latest emitted channel list. It is null until the first emission and is replaced
     * by every later one.
     */
    var channels: List<Channel>? = null

    private fun setChannelList(channels: List<Channel>) {
        this.channels = channels
        if (channels.isNullOrEmpty()) {
            performUiAction { it.showNoChannelExistView() }
        } else {
            // Every non-empty emission starts a new detail request, so channel updates refresh the
            // displayed SMS photo setup.
            getSmsPhotoDetail()
        }
    }

    fun getChannelName(channelId: Long?): String {
        var filteredChannels: List<Channel>? = null
        filteredChannels = channels?.filter { item: Channel -> channelId != null && item.id == channelId }
        // Returns the name of the first channel whose id matches. For example, with channels [id 5
        // "Family"], an id of 5 gives "Family", while 7, null or an unloaded list gives "".
        return if (filteredChannels.isNullOrEmpty()) "" else filteredChannels[0].name!!
    }

    override fun onGetStartedClicked() {
        router.navigateToPhoneNoActivity()
    }

    override fun onUpdateNo(phoneNo: String) {
        router.navigateToPhoneNoActivity(phoneNo)
    }

}
