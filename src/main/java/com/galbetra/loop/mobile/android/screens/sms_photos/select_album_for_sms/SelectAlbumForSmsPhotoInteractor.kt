/*
 * Implements the interactor by passing each call straight to a dependency. Channel updates come
 * from the repository's channel data provider, and the link request goes to the SMS photo service.
 * The companion's create builds both from a LoopRepository, making a new service through Retrofit
 * each time it is called.
 */
package com.galbetra.loop.mobile.android.screens.sms_photos.select_album_for_sms

import com.galbetra.loop.mobile.android.repository.LoopRepository
import com.galbetra.loop.mobile.android.repository.api.RetrofitApiInteractor
import com.galbetra.loop.mobile.android.repository.api.SmsPhotoService
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import com.galbetra.loop.mobile.android.screens.sms_photos.model.request.SmsPhotoToAlbumApiRequest
import com.galbetra.loop.mobile.android.screens.sms_photos.model.request.response.SmsPhotoToAlbumResponse

import io.reactivex.Single
import io.reactivex.Flowable

import retrofit2.CustomServiceCreator

class SelectAlbumForSmsPhotoInteractor(
    val channelDataProvider: LoopRepository.ChannelDataProvider,
    val smsPhotoService: SmsPhotoService
) : SelectAlbumForSmsPhotoContract.Interactor {

    /**
     * Returns the provider's Flowable unchanged, with no threading or mapping added here.
     */
    override fun observeChannels(): Flowable<List<Channel>> =
        channelDataProvider.observeChannels()

    /**
     * The caller builds the whole request; this only forwards it to the service.
     */
    override fun callApiToLinkPhoneNoToChannel(smsPhotoToAlbumApiRequest: SmsPhotoToAlbumApiRequest): Single<SmsPhotoToAlbumResponse> =
        smsPhotoService.smsPhotoToAlbum(smsPhotoToAlbumApiRequest)


    companion object {
        fun create(loopRepository: LoopRepository): SelectAlbumForSmsPhotoInteractor {
            val channelDataProvider = loopRepository.createChannelDataProvider()
            val service =
                CustomServiceCreator()
                    .create(RetrofitApiInteractor().retrofit, SmsPhotoService::class.java)
            return SelectAlbumForSmsPhotoInteractor(channelDataProvider, service)
        }
    }

}
