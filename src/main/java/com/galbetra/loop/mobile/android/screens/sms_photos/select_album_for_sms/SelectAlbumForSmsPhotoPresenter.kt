/*
 * Drives the screen where the user picks an album (channel) to link with a phone number for SMS
 * photos. When constructed, it subscribes to the interactor's channel stream and passes each
 * emitted list to the view. A link request shows progress, calls the API off the main thread and
 * hides progress on either result. On success it stores a boolean preference and then shows one of
 * two views, depending on whether the response's channel carries a user e-mail. Both subscriptions
 * are kept in the shared disposables.
 */
package com.galbetra.loop.mobile.android.screens.sms_photos.select_album_for_sms

import android.text.TextUtils
import com.galbetra.loop.mobile.android.base.mvp.MvpPresenter
import com.galbetra.loop.mobile.android.extensions.applyIoSchedulers
import com.galbetra.loop.mobile.android.extensions.booleanPref
import com.galbetra.loop.mobile.android.extensions.handle
import com.galbetra.loop.mobile.android.extensions.printStackTrace
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import com.galbetra.loop.mobile.android.screens.sms_photos.model.request.SmsPhotoToAlbumApiRequest
import com.galbetra.loop.mobile.android.screens.sms_photos.model.request.response.SmsPhotoToAlbumResponse
import io.reactivex.rxkotlin.subscribeBy

class SelectAlbumForSmsPhotoPresenter (val interactor: SelectAlbumForSmsPhotoInteractor, val router: SelectAlbumForSmsPhotoRouter)
    : MvpPresenter<SelectAlbumForSmsPhotoContract.View, SelectAlbumForSmsPhotoContract.Router>(router),
        SelectAlbumForSmsPhotoContract.Presenter
{

    init {
        // The subscription starts in the constructor, so channel lists can arrive before any view
        // action is requested.
        observeChannels()
    }

    private fun observeChannels() {
        // An error ends the channel stream and is only printed, so the view gets no further
        // channel lists.
        handle(disposables, interactor.observeChannels()
                .applyIoSchedulers()
                .subscribeBy(onError = ::printStackTrace, onNext = { refreshChannelsOnView(it) }))
    }

    private fun refreshChannelsOnView(channels: List<Channel>) = performUiAction {
        it.showChannels(channels)
    }

    override fun linkPhoneNoToAlbum(channelId: Int, phoneNo: String) {
        performUiAction { it.showProgress() }
        // The first lambda is the error handler, and it only hides progress, so a failed call
        // gives the user no other feedback.
        handle(disposables, interactor.callApiToLinkPhoneNoToChannel(SmsPhotoToAlbumApiRequest(channelId, phoneNo))
                .applyIoSchedulers()
                .subscribeBy({ performUiAction { it.hideProgress() }},
                        { smsPhotoResponse: SmsPhotoToAlbumResponse ->
                            var isSmsPhotoConfigured by booleanPref("is_sms_photo_configured", false)
                            // This is set on every successful response, including one where the
                            // number turns out to be linked to another account.
                            isSmsPhotoConfigured = true
                            performUiAction { it.hideProgress() }
                            val smsChannel = smsPhotoResponse.smsChannel
                            // A user e-mail on the channel means the number is already linked to another account
                            if (!TextUtils.isEmpty(smsChannel?.userEmail)) {
                                performUiAction { it.showPhoneNoLinkedToAnotherAccount(smsPhotoResponse.smsChannel)}
                            }
                            else {
                                // A null or empty e-mail lands here, and the assigned number is
                                // null when the response has no channel.
                                performUiAction { it.showCompleteSetupView(smsChannel?.assignedPhoneNo) }
                            }
                        }))
    }
}
