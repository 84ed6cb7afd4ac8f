/*
 * Implements the create-channel data layer by handing each call to a repository provider. Channel
 * creation calls the channel provider and reduces its API response to the new channel's id. Photo
 * uploads go to the upload service. Reads come back as Flowable streams or Single results from the
 * users, channels, media and frames providers. Only fetchFrames applies applyIoSchedulers here;
 * the other calls return the provider's Single or Flowable unchanged, so their threading is left
 * to the provider or the subscriber.
 */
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
import io.reactivex.Single
import io.reactivex.Flowable

/**
 * channelsProvider and channelDataProvider share a type. Channel-list reads go through
 * channelsProvider, while creation and frame subscriptions go through channelDataProvider.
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
     * A failure from the provider passes through flatMap unchanged. On success, a response whose
     * channel.id is 42 yields a Single emitting 42.
     */
    override fun createChannel(channelName: String): Single<Long> =
        channelDataProvider
            .createChannel(channelName)
            .flatMap { subscribeToFrameIfOnePresent(it) }

    /**
     * The four Strings are forwarded to the provider positionally, in the order received; Kotlin
     * matches override parameters by position, not by name.
     */
    override fun createChannelfb(channelName: String, type: String, source: String, album_ids: String): Single<Long> =
            channelDataProvider
                .createChannelfb(channelName ,type,source,album_ids)
                .flatMap { subscribeToFrameIfOnePresent(it) }

    override fun createChannelinstagram(channelName: String, type: String, source: String, user_ids: String): Single<Long> =
        channelDataProvider
            .createChannelinstagram(channelName ,type,source,user_ids)
            .flatMap { subscribeToFrameIfOnePresent(it) }



    // Only passes on the id of the newly created channel.
    private fun subscribeToFrameIfOnePresent(response: CreateChannelApiResponse): Single<Long> {
        // Single.just emits at once, so the chain finishes as soon as the creation response
        // arrives.
        return Single.just(response.channel.id)
    }

    override fun uploadPhotos(photoUris: List<Uri>, channelIds: List<Long>, caption: String?) {
        // Each URI becomes one UploadablePhoto sharing the same caption and the whole channelIds
        // list, and a null caption becomes an empty string. For example, three URIs with channels
        // [5, 7] build three photos, each aimed at both channels.
        uploadPhotoServiceProvider.uploadPhotos(photoUris.map {
            UploadablePhoto(it, caption ?: "", channelIds)
        })
    }

    override fun fetchChannels(): Flowable<List<Channel>> = channelsProvider.observeChannels()
    override fun fetchChannelAvatar(channelId: Long): Flowable<List<Media>> = mediaProvider.getNewestCreatedMediaFromDatabase(channelId)
    /**
     * FirebaseAuth's current user is read when this method is called, not at subscription, because
     * Single.just takes a value that is already built; currentUser is null when no one is signed
     * in.
     */
    override fun fetchUserData(): Single<UserAccountModel> = Single.just(UserAccountModel.createFromAggregatedUserData(FirebaseAuth.getInstance().currentUser))
    override fun sendInviteToFriend(request: ReqInvitation): Single<ReferalCodeResponse> = apiService.getReferalCode(request)
    override fun getAllFriends(): Flowable<List<User>> = usersDataProvider.observeUsers()

    override fun fetchFrames(): Single<List<Frame>> = framesDataProvider.downloadAndSaveFrames().applyIoSchedulers()

    override fun subscribeChannelToTheFrames(selectedFrames: List<Frame>, channelId: Long): Single<Boolean> {
        // The provider's Boolean Single is returned as is, with no scheduler applied here.
        return channelDataProvider.updateFrameSubscriptions(channelId, selectedFrames)
    }
}
