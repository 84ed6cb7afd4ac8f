package com.galbetra.loop.mobile.android.screens.create.channel

import android.net.Uri
import com.galbetra.loop.mobile.android.extensions.applyIoSchedulers
import com.galbetra.loop.mobile.android.photo.upload.UploadServiceProvider
import com.galbetra.loop.mobile.android.photo.upload.UploadablePhoto
import com.galbetra.loop.mobile.android.repository.LoopRepository
import com.galbetra.loop.mobile.android.repository.api.InviteApiService
import com.galbetra.loop.mobile.android.repository.model.api.CreateChannelApiResponse
import com.galbetra.loop.mobile.android.repository.model.api.requests.ReqInvitation
import com.galbetra.loop.mobile.android.repository.model.api.responses.ReferalCodeResponse
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import com.galbetra.loop.mobile.android.repository.model.domain.Frame
import com.galbetra.loop.mobile.android.repository.model.domain.Media
import com.galbetra.loop.mobile.android.repository.model.domain.User
import com.galbetra.loop.mobile.android.screens.account.UserAccountModel
import com.google.firebase.auth.FirebaseAuth
import g.a.b0
import g.a.h_2

/**
 * Gathers repository, API and upload calls for channel creation; it applies no schedulers except
 * in fetchFrames.
 */
class CreateChannelInteractor(
    private var apiService: InviteApiService,
    private val usersDataProvider: LoopRepository.UsersDataProvider,
    private val channelsProvider: LoopRepository.ChannelDataProvider,
    private val mediaProvider: LoopRepository.MediaProvider,
    private val uploadPhotoServiceProvider: UploadServiceProvider,
    private val channelDataProvider: LoopRepository.ChannelDataProvider,
    private val framesDataProvider: LoopRepository.FramesDataProvider
) : CreateChannelContracts.Interactor {

    /**
     * All three create variants share the same step of reducing the API response to the channel
     * id.
     */
    override fun createChannel(channelName: String): b0<Long> =
        channelDataProvider
            .createChannel(channelName)
            .n { subscribeToFrameIfOnePresent(it) }

    /**
     * Declared names differ from the interface; values bind by position, so album_ids receives the
     * fourth argument.
     */
    override fun createChannelfb(channelName: String, type: String, source: String, album_ids: String): b0<Long> =
            channelDataProvider
                .createChannelfb(channelName ,type,source,album_ids)
                .n { subscribeToFrameIfOnePresent(it) }

    override fun createChannelinstagram(channelName: String, type: String, source: String, user_ids: String): b0<Long> =
        channelDataProvider
            .createChannelinstagram(channelName ,type,source,user_ids)
            .n { subscribeToFrameIfOnePresent(it) }



    // Only passes on the id of the newly created channel.
    private fun subscribeToFrameIfOnePresent(response: CreateChannelApiResponse): b0<Long> {
        // Despite the method name, no frame subscription happens here; only the id is emitted.
        return b0.s(response.channel.id)
    }

    override fun uploadPhotos(photoUris: List<Uri>, channelIds: List<Long>, caption: String?) {
        uploadPhotoServiceProvider.uploadPhotos(photoUris.map {
            // A null caption becomes an empty string; each photo is sent to every channel in
            // channelIds.
            UploadablePhoto(it, caption ?: "", channelIds)
        })
    }

    override fun fetchChannels(): h_2<List<Channel>> = channelsProvider.observeChannels()
    override fun fetchChannelAvatar(channelId: Long): h_2<List<Media>> = mediaProvider.getNewestCreatedMediaFromDatabase(channelId)
    /**
     * Reads the current Firebase user once, when this method is called, rather than when the
     * result is subscribed to.
     */
    override fun fetchUserData(): b0<UserAccountModel> = b0.s(UserAccountModel.createFromAggregatedUserData(FirebaseAuth.getInstance().f()))
    override fun sendInviteToFriend(request: ReqInvitation): b0<ReferalCodeResponse> = apiService.getReferalCode(request)
    override fun getAllFriends(): h_2<List<User>> = usersDataProvider.observeUsers()

    /**
     * Only this call switches schedulers; every other source is returned as the provider gives it.
     */
    override fun fetchFrames(): b0<List<Frame>> = framesDataProvider.downloadAndSaveFrames().applyIoSchedulers()

    override fun subscribeChannelToTheFrames(selectedFrames: List<Frame>, channelId: Long): b0<Boolean> {
        return channelDataProvider.updateFrameSubscriptions(channelId, selectedFrames)
    }
}
