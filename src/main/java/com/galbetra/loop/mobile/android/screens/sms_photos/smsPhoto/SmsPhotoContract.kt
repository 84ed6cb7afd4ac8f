/*
 * Defines the MVP contract for the SMS photo screen. The view renders either the setup or intro
 * state, or a no-channel notice. The presenter takes user actions and starts loading, while the
 * interactor supplies the SMS channel API result as a Single and the channel list as an
 * Observable. The router opens the phone-number screen, with or without a number to prefill, and
 * the album picker.
 */
package com.galbetra.loop.mobile.android.screens.sms_photos.smsPhoto

import com.galbetra.loop.mobile.android.base.Contracts
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import com.galbetra.loop.mobile.android.screens.sms_photos.model.request.response.SmsChannel
import com.galbetra.loop.mobile.android.screens.sms_photos.model.request.response.SmsPhotoToAlbumResponse
import io.reactivex.Observable
import io.reactivex.Single

interface SmsPhotoContract {
    interface View : Contracts.View {

        fun showSmsPhotoSetupView(channel: SmsChannel?, channelName: String?)
        fun showNoChannelExistView()
    }

    interface Presenter : Contracts.Presenter {
        fun onGetStartedClicked()
        fun onUpdateNo(unFormattedPhoneNo: String)
        fun launchSelectAlbumScreen(unFormattedPhoneNo: String)
        fun getSmsPhotoDetail()
        fun observeChannels()

    }

    interface Interactor : Contracts.Interactor {
        fun callSmsChannelApi(): Single<SmsPhotoToAlbumResponse>
        fun getChannels(): Observable<List<Channel>>
    }

    interface Router : Contracts.Router {
        /**
         * Overloaded: this form carries an existing number, and the one below takes none.
         */
        fun navigateToPhoneNoActivity(phoneNumber: String)
        fun navigateToPhoneNoActivity()
        fun naviagteToSeletAlbumScreen(unFormattedPhoneNo: String)

    }
}
