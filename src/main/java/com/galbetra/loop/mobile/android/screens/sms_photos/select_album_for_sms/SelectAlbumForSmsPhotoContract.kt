/*
 * Defines the album-selection screen's roles. The View shows channels, progress, and the two
 * outcomes of linking a phone number: completion or a number already linked to another account.
 * The Presenter receives the link request with an Int channel id. The Interactor provides a stream
 * of channels and a single API call for the link. Router adds nothing beyond the base contract.
 */
package com.galbetra.loop.mobile.android.screens.sms_photos.select_album_for_sms

import com.galbetra.loop.mobile.android.base.Contracts
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import com.galbetra.loop.mobile.android.screens.sms_photos.model.request.SmsPhotoToAlbumApiRequest
import com.galbetra.loop.mobile.android.screens.sms_photos.model.request.response.SmsChannel
import com.galbetra.loop.mobile.android.screens.sms_photos.model.request.response.SmsPhotoToAlbumResponse

import io.reactivex.Single
import io.reactivex.Flowable

interface SelectAlbumForSmsPhotoContract {
    interface View : Contracts.View {
        fun showChannels(channels: List<Channel>)
        fun showProgress()
        fun hideProgress()
        fun showCompleteSetupView(phoneNo: String?)
        fun showPhoneNoLinkedToAnotherAccount(smsChannel: SmsChannel?)
    }

    interface Router : Contracts.Router

    interface Presenter :
        Contracts.Presenter {
        fun linkPhoneNoToAlbum(channelId: Int, phoneNo: String)
    }

    interface Interactor : Contracts.Interactor {
        fun observeChannels(): Flowable<List<Channel>>
        fun callApiToLinkPhoneNoToChannel(smsPhotoToAlbumApiRequest: SmsPhotoToAlbumApiRequest): Single<SmsPhotoToAlbumResponse>
    }

}
