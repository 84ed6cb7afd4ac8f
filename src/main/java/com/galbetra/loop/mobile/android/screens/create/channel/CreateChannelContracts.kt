/*
 * Declares the contracts that tie the create-channel screen's layers together. The View shows
 * progress, errors, frames and the done-button state. The Presenter takes the user's create and
 * add actions. The Interactor reads and writes data through repository providers and the invite
 * API. The Router starts the follow-up confirmation screens. Data calls return RxJava Single for
 * one-shot results and Flowable for streams that keep emitting, so callers must subscribe to get
 * anything and dispose when done.
 */
package com.galbetra.loop.mobile.android.screens.create.channel

import android.net.Uri
import com.galbetra.loop.mobile.android.base.Contracts
import com.galbetra.loop.mobile.android.photo.upload.UploadServiceProvider
import com.galbetra.loop.mobile.android.repository.LoopRepository
import com.galbetra.loop.mobile.android.repository.api.InviteApiService
import com.galbetra.loop.mobile.android.repository.model.api.requests.ReqInvitation
import com.galbetra.loop.mobile.android.repository.model.api.responses.ReferalCodeResponse
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import com.galbetra.loop.mobile.android.repository.model.domain.Frame
import com.galbetra.loop.mobile.android.repository.model.domain.Media
import com.galbetra.loop.mobile.android.repository.model.domain.User
import com.galbetra.loop.mobile.android.screens.account.UserAccountModel
import io.reactivex.Single
import io.reactivex.Flowable

interface CreateChannelContracts {
    interface Interactor: Contracts.Interactor {
        fun getAllFriends(): Flowable<List<User>>
        fun fetchChannels(): Flowable<List<Channel>>
        fun fetchChannelAvatar(channelId: Long): Flowable<List<Media>>
        fun fetchUserData(): Single<UserAccountModel>
        /**
         * createChannel and its fb and instagram variants each resolve to the new channel's id as
         * a Long; the variants take extra String parameters that differ only by name.
         */
        fun createChannel(channelName: String): Single<Long>
        fun createChannelfb(channelName: String, ch_type: String, albm_id: String,user_ids: String): Single<Long>
        fun createChannelinstagram(channelName: String, ch_type: String, albm_id: String,user_id: String): Single<Long>
        fun sendInviteToFriend(request: ReqInvitation): Single<ReferalCodeResponse>
        /**
         * Returns Unit, so callers get no completion or error signal from the upload.
         */
        fun uploadPhotos(photoUris: List<Uri>, channelIds: List<Long>, caption: String?)
        fun fetchFrames(): Single<List<Frame>>
        /**
         * Takes the selected frames for one channel id and emits a single Boolean result.
         */
        fun subscribeChannelToTheFrames(selectedFrames: List<Frame>, channelId: Long): Single<Boolean>

        companion object {
            // Builds the one concrete Interactor, passing every argument straight through in the
            // same order. channelsProvider and channelDataProvider share a type, so the same
            // instance may be passed twice, and swapping them compiles without error.
            fun create(
                apiService: InviteApiService,
                usersDataProvider: LoopRepository.UsersDataProvider,
                channelsProvider: LoopRepository.ChannelDataProvider,
                mediaProvider: LoopRepository.MediaProvider,
                uploadPhotoServiceProvider: UploadServiceProvider,
                channelDataProvider: LoopRepository.ChannelDataProvider,
                framesDataProvider: LoopRepository.FramesDataProvider
            ): CreateChannelInteractor =
                CreateChannelInteractor(
                    apiService,
                    usersDataProvider,
                    channelsProvider,
                    mediaProvider,
                    uploadPhotoServiceProvider,
                    channelDataProvider,
                    framesDataProvider
                )
        }
    }

    interface Router: Contracts.Router {
        fun navigateToFirstConfirmationScreen()
        /**
         * Three of the five parameters are Strings, so a caller that passes them in the wrong
         * position still compiles.
         */
        fun navigateToConfirmationScreen(channelId: Long, channelName: String, inviteUrl: String, isAddedToLoop: Boolean, source: String)
    }

    /**
     * Callbacks come in pairs that must stay balanced: showProgress with hideProgress, and
     * enableDoneTextButton with disableDoneTextButton.
     */
    interface View: Contracts.View {
        fun getFrames(frames: List<Frame>)
        fun showPhotoCountText(count: Int)
        fun showSinglePhotoCaptionInput()
        fun showProgress()
        fun hideProgress()
        fun enableDoneTextButton()
        fun disableDoneTextButton()
        fun channelError(errorTitle: String, errorMessage: String)
        fun showSingleImage(uri: Uri)
        fun showSmsOrMailSharingScreen(shortUrlFriendlyId: String)
        /**
         * Both frameId and frameIdString are Strings and sit next to each other, so only their
         * position tells them apart.
         */
        fun showFrameSelection(channelId: Long, frameId: String, frameIdString: String)
    }

    interface Presenter: Contracts.Presenter {
        fun onCaptionTextChanged(text: String)
        fun navigateToConfirmationScreen(
            channelId: Long,
            channelName: String,
            inviteUrl: String,
            isAddedToLoop: Boolean,
            source: String
        )
        fun navigateToFirstConfirmationScreen()
        /**
         * The overloads are told apart by argument count: two arguments give frames plus a channel
         * id, and five add a Long named channelURL, a name, a type and a Boolean source flag.
         */
        fun onAddChannelClicked(selectedFrames: List<Frame>, channelId: Long)
        fun onAddChannelClicked(frames: List<Frame>, channelURL: Long, chName: String, ch_type: String, chSource:Boolean)
        fun onCreateChannelClicked(channelName: String)
        /**
         * Each social-source entry takes the channel name first, then source-specific Strings in
         * an order that differs per method. For example, Google puts the user id before the type,
         * so arguments must be matched by position for each method.
         */
        fun onCreateChannelClickedfb(crtChannelName: String, crtChType: String, crtChAlbumId: String, chUserIds:String)
        fun onCreateChannelClickedGoogle(crtChannelName: String, crtChUserId: String, crtChType: String, crtChAccessToken:String)
        fun onCreateChannelClickedinstagram(crtChannelName: String, ch_type: String, user_id: String, access_token: String)
    }
}
