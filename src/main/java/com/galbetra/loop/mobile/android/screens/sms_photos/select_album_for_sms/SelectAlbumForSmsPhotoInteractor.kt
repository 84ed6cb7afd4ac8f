package com.galbetra.loop.mobile.android.screens.sms_photos.select_album_for_sms

import com.galbetra.loop.mobile.android.repository.LoopRepository
import com.galbetra.loop.mobile.android.repository.api.RetrofitApiInteractor
import com.galbetra.loop.mobile.android.repository.api.SmsPhotoService
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import com.galbetra.loop.mobile.android.screens.sms_photos.model.request.SmsPhotoToAlbumApiRequest
import com.galbetra.loop.mobile.android.screens.sms_photos.model.request.response.SmsPhotoToAlbumResponse

import g.a.b0
import g.a.h_2

import retrofit2.CustomServiceCreator

class SelectAlbumForSmsPhotoInteractor(
    val channelDataProvider: LoopRepository.ChannelDataProvider,
    val smsPhotoService: SmsPhotoService
) : SelectAlbumForSmsPhotoContract.Interactor {

    /**
     * Channels come straight from the repository with no filtering; the view does the split.
     */
    override fun observeChannels(): h_2<List<Channel>> =
        channelDataProvider.observeChannels()

    override fun callApiToLinkPhoneNoToChannel(smsPhotoToAlbumApiRequest: SmsPhotoToAlbumApiRequest): b0<SmsPhotoToAlbumResponse> =
        smsPhotoService.smsPhotoToAlbum(smsPhotoToAlbumApiRequest)


    companion object {
        // A new Retrofit service is built on each call, so an interactor is best made once per
        // screen.
        fun create(loopRepository: LoopRepository): SelectAlbumForSmsPhotoInteractor {
            val channelDataProvider = loopRepository.createChannelDataProvider()
            val service =
                CustomServiceCreator()
                    .create(RetrofitApiInteractor().getRetrofit(), SmsPhotoService::class.java)
            return SelectAlbumForSmsPhotoInteractor(channelDataProvider, service)
        }
    }

}
