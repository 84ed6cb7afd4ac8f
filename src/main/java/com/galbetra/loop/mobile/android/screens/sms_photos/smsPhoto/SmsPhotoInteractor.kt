/*
 * Supplies the SMS photo screen's data without keeping any state. It passes through the SMS photo
 * service's one-shot Single, and it converts the repository's channel source into an Observable so
 * that the presenter can subscribe to it with onNext.
 */
package com.galbetra.loop.mobile.android.screens.sms_photos.smsPhoto

import com.galbetra.loop.mobile.android.repository.LoopRepository
import com.galbetra.loop.mobile.android.repository.api.SmsPhotoService
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import com.galbetra.loop.mobile.android.screens.sms_photos.model.request.response.SmsPhotoToAlbumResponse

import io.reactivex.Single
import io.reactivex.Observable

class SmsPhotoInteractor(val smsPhotoService: SmsPhotoService,
                         val channelDataProvider: LoopRepository.ChannelDataProvider) : SmsPhotoContract.Interactor {
    override fun callSmsChannelApi(): Single<SmsPhotoToAlbumResponse> {
        return smsPhotoService.getSmsPhotoToAlbum()
    }

    override fun getChannels(): Observable<List<Channel>> {
        return channelDataProvider.observeChannels().toObservable()
    }

}
