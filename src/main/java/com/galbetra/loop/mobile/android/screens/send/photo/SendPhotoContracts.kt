/*
 * Declares the MVP contract for the send-photo screen. It covers the View that SendPhotoActivity
 * implements, the Presenter actions that screen calls, the Router that closes it, and the
 * Interactor that loads channels and avatars and starts uploads. Interactor.create wires the
 * repository providers and the upload provider into a SendPhotoInteractor.
 */
package com.galbetra.loop.mobile.android.screens.send.photo

import android.net.Uri
import com.galbetra.loop.mobile.android.base.Contracts
import com.galbetra.loop.mobile.android.photo.upload.UploadServiceProvider
import com.galbetra.loop.mobile.android.repository.LoopRepository
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import com.galbetra.loop.mobile.android.repository.model.domain.Media
import io.reactivex.Observable

interface SendPhotoContracts {

    interface View : Contracts.View {
        fun showCreateChannelBottomSheet()
        fun showPhotoCountText(count: Int)
        fun showFrameSelectionBottomSheet(photoCount: Long)

        fun showSingleImage(photoUri: Uri)
        fun showSinglePhotoCaptionInput()
        fun showImageSlider(photoUris: List<Uri>)
        fun showChannels(channels: List<ChannelUiModel>)
        fun enableSendPhotoButton()
        fun disableSendPhotoButton()
    }

    interface Presenter : Contracts.Presenter {
        fun onCreateChannelClicked()
        fun onChannelItemClicked(channelId: Long)
        fun onCaptionTextChanged(caption: String)
        fun onSendPhotosButtonClicked(photos: List<UploadPhotoPreviewModel>)
    }

    interface Router : Contracts.Router {
        fun closeSendPhotoScreen()
    }

    interface Interactor : Contracts.Interactor {
        companion object {
            /**
             * Factory used by SendPhotoActivity.createPresenter; it returns the concrete
             * SendPhotoInteractor type rather than the interface.
             */
            fun create(
                    channelsProvider: LoopRepository.ChannelDataProvider,
                    mediaProvider: LoopRepository.MediaProvider,
                    uploadPhotoServiceProvider: UploadServiceProvider
            ): SendPhotoInteractor {
                return SendPhotoInteractor(channelsProvider, mediaProvider, uploadPhotoServiceProvider)
            }
        }

        fun fetchChannels(): Observable<List<Channel>>
        fun fetchChannelAvatar(channelId: Long): Observable<List<Media>>
        /**
         * Every photo in the list goes to every channel id given.
         */
        fun uploadPhotos(photos: List<UploadPhotoPreviewModel>, channelIds: List<Long>)
    }
}
