/*
 * Adapts the repository and upload providers to the send-photo interactor contract. The two fetch
 * methods convert repository results into Observables, and uploadPhotos turns preview models into
 * UploadablePhoto objects for the upload provider.
 */
package com.galbetra.loop.mobile.android.screens.send.photo

import com.galbetra.loop.mobile.android.photo.upload.UploadServiceProvider
import com.galbetra.loop.mobile.android.photo.upload.UploadablePhoto
import com.galbetra.loop.mobile.android.repository.LoopRepository
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import com.galbetra.loop.mobile.android.repository.model.domain.Media
import io.reactivex.Observable

class SendPhotoInteractor(
        private val channelsProvider: LoopRepository.ChannelDataProvider,
        private val mediaProvider: LoopRepository.MediaProvider,
        private val uploadPhotoServiceProvider: UploadServiceProvider
) : SendPhotoContracts.Interactor {

    override fun fetchChannelAvatar(channelId: Long): Observable<List<Media>> {
        return mediaProvider.getNewestCreatedMediaFromDatabase(channelId).toObservable()
    }

    override fun fetchChannels(): Observable<List<Channel>> {
        return channelsProvider.observeChannelsLastUpdated().toObservable()
    }

    override fun uploadPhotos(photoList: List<UploadPhotoPreviewModel>, channelIds: List<Long>) {
        // Each photo keeps its own caption but shares the full channel list; a preview model
        // without a uri fails here.
        val uploadablePhotos = photoList.map { UploadablePhoto(it.uri!!, it.caption, channelIds) }
        uploadPhotoServiceProvider.uploadPhotos(uploadablePhotos)
    }
}
