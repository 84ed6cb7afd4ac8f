/*
 * Declares the data-layer contract as eight factory methods, one per provider interface: frames,
 * channels, two media variants, invitations, users, comments, and a global database wipe. Callers
 * get a provider from a factory and then subscribe to the RxJava type it returns. A Flowable or
 * Observable may keep emitting, while a Single or Maybe yields at most one result. Several methods
 * return a Retrofit Response, which leaves HTTP status handling to the caller.
 */
package com.galbetra.loop.mobile.android.repository

import com.galbetra.loop.mobile.android.repository.model.AuthorizeFrameRequest
import com.galbetra.loop.mobile.android.repository.model.api.CreateChannelApiResponse
import com.galbetra.loop.mobile.android.repository.model.api.entities.FrameApiEntity
import com.galbetra.loop.mobile.android.repository.model.api.entities.FrameSettingsApiEntity
import com.galbetra.loop.mobile.android.repository.model.api.requests.AddFrameRequest
import com.galbetra.loop.mobile.android.repository.model.api.requests.FrameSettingsRequestContent
import com.galbetra.loop.mobile.android.repository.model.api.responses.AddFrameResponse
import com.galbetra.loop.mobile.android.repository.model.api.responses.GetChannelsResponse
import com.galbetra.loop.mobile.android.repository.model.database.ChannelDbEntity
import com.galbetra.loop.mobile.android.repository.model.database.ChannelMediaFileDbEntityHome
import com.galbetra.loop.mobile.android.repository.model.database.ChannelMediaItemDbEntityHome
import com.galbetra.loop.mobile.android.repository.model.database.CommentsDBEntity
import com.galbetra.loop.mobile.android.repository.model.database.InvitationDbEntity
import com.galbetra.loop.mobile.android.repository.model.database.MediaFileDbEntity
import com.galbetra.loop.mobile.android.repository.model.database.MediaFileDbEntityHome
import com.galbetra.loop.mobile.android.repository.model.database.MediaItemDbEntity
import com.galbetra.loop.mobile.android.repository.model.database.MediaItemDbEntityHome
import com.galbetra.loop.mobile.android.repository.model.database.UserDbEntity
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import com.galbetra.loop.mobile.android.repository.model.domain.Frame
import com.galbetra.loop.mobile.android.repository.model.domain.Invitation
import com.galbetra.loop.mobile.android.repository.model.domain.Media
import com.galbetra.loop.mobile.android.repository.model.domain.User
import com.galbetra.loop.mobile.android.screens.frames.newphotos.model.Settings
import com.galbetra.loop.mobile.android.screens.frames.photoTransition.model.ShuffleSettingsApiRequest
import com.galbetra.loop.mobile.android.screens.frames.sleepatnight.model.PowerSavingApiRequest
import com.galbetra.loop.mobile.android.screens.fullscreenview.model.response.DeleteMediaFilesResponse
import com.galbetra.loop.mobile.android.screens.home.feed.FeedFragment

import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single

import io.reactivex.disposables.Disposable

import retrofit2.Response

interface LoopRepository {

    /**
     * The factories take no parameters, so whatever a provider depends on must come from the
     * implementing repository.
     */
    fun createFramesDataProvider(): FramesDataProvider
    fun createChannelDataProvider(): ChannelDataProvider
    fun createMediaProvider(): MediaProvider
    fun createMediaHomeProvider(): MediaProviderHome
    fun createInvitationsDataProvider(): InvitationsDataProvider
    fun createUsersDataProvider(): UsersDataProvider
    fun createCommentsDataProvider(): CommentsDataProvider
    fun createGlobalDataProvider(): GlobalDataProvider


    /**
     * Combines a Flowable of domain Frame objects with one-shot Singles, some of which return raw
     * API entities instead of domain models.
     */
    interface FramesDataProvider {
        fun observeFrames(): Flowable<List<Frame>>

        /**
         * Emits the frame list once, unlike observeFrames, whose Flowable can emit repeatedly.
         */
        fun downloadAndSaveFrames(): Single<List<Frame>>

        fun getFramesFromDatabase(): Single<List<Frame>>

        /**
         * Because the result is wrapped in Response<Unit>, an HTTP error status still arrives as a
         * successful emission, so callers must check the code or isSuccessful.
         */
        fun removeFrameFromMyAccount(frameId: String): Single<retrofit2.Response<Unit>>

        fun addFrame(addFrameRequest: AddFrameRequest): Single<AddFrameResponse>

        fun getSubscribedFrames(userId: Long): Single<List<FrameApiEntity>>

        /**
         * The API response Frame is written with its full package because the imported domain
         * Frame has the same simple name.
         */
        fun checkFrameExist(authorizeFrameRequest: AuthorizeFrameRequest, token: String): Single<com.galbetra.loop.mobile.android.repository.model.api.responses.Frame>

        /**
         * Returns the same AddFrameResponse type as addFrame.
         */
        fun authorizeFrame(authorizeFrameRequest: AuthorizeFrameRequest, token: String): Single<AddFrameResponse>

        fun downloadFrameSettings(frameId: String): Single<FrameSettingsApiEntity>

        /**
         * The four uploadFrameSettings overloads are picked at compile time by the type of the
         * second argument, and all of them return a FrameSettingsApiEntity.
         */
        fun uploadFrameSettings(frameId: String, requestContent: Settings): Single<FrameSettingsApiEntity>

        fun uploadFrameSettings(frameId: String, request: PowerSavingApiRequest): Single<FrameSettingsApiEntity>

        fun uploadFrameSettings(frameId: String, requestContent: FrameSettingsRequestContent): Single<FrameSettingsApiEntity>

        fun uploadFrameSettings(frameId: String, request: ShuffleSettingsApiRequest): Single<FrameSettingsApiEntity>

    }

    /**
     * deleteChannel, downloadAndStoreChannels, updateAndStoreChannels and unsubscribeChannel
     * return nothing, so callers get no handle to wait on or to receive errors from.
     */
    interface ChannelDataProvider {
        fun deleteChannel(channelId: Long)

        fun observeChannels(): Flowable<List<Channel>>

        /**
         * Emits once. The Single holds the raw Retrofit Response for the given frame id.
         */
        fun observeFrameChannels(frameId: String): Single<retrofit2.Response<GetChannelsResponse>>

        fun downloadAndStoreChannels()

        fun updateAndStoreChannels()

        fun getChannels(): Single<retrofit2.Response<GetChannelsResponse>>

        /**
         * Returns a database entity rather than a domain Channel.
         */
        fun getById(channelId: Long): Single<ChannelDbEntity>

        /**
         * This method and observeChannelsByNameAsc return the same channel list type, differing
         * only by the ordering their names give.
         */
        fun observeChannelsLastUpdated(): Flowable<List<Channel>>

        fun observeChannelsByNameAsc(): Flowable<List<Channel>>

        /**
         * A one-shot Single, unlike the Flowable from observeChannels.
         */
        fun observeChannelsOnce(): Single<List<Channel>>

        fun unsubscribeChannel(channelId: Long)

        /**
         * The frame is identified by a Long, while the subscriptions are passed as a List of
         * Frame, and the result is a Boolean.
         */
        fun updateFrameSubscriptions(frameUuid: Long, subscribedChannels: List<Frame>): Single<Boolean>

        fun createChannel(channelName: String): Single<CreateChannelApiResponse>
        /**
         * All four parameters are Strings, so swapped arguments still compile. Keep the order
         * channelType, sessionId, channelId, pageAccessToken here and in createChannelinstagram.
         */
        fun createChannelfb(
            channelType: String,
            sessionId: String,
            channelId: String,
            pageAccessToken: String
        ): Single<CreateChannelApiResponse>

        /**
         * The fourth argument carries the Instagram user ids, as createChannelfb carries album ids.
         */
        fun createChannelinstagram(
            channelType: String,
            sessionId: String,
            channelId: String,
            pageAccessToken: String
        ): Single<CreateChannelApiResponse>
    }


    /**
     * Returns the non-Home database entity types from its unsubscribe methods and is the only
     * media provider with observeStoredMediaTwo.
     */
    interface MediaProvider {
        fun observeStoredMedia(channelId: Long): Flowable<List<Media>>

        fun observeStoredMediaTwo(channelId: Long): Flowable<List<Media>>

        fun downloadMediaFiles(channelId: Long)

        fun downloadMediaFiles1(channelId: Long)

        fun downloadAndStoreMediaFile(uuid: Long)

        /**
         * Takes a Boolean flag alongside the channel id, which the other download methods do not.
         */
        fun downloadMediaFilesNextPage(channelId: Long, nextPage: Boolean)

        /**
         * This method, getOldestMediaFromDatabase and getNewestUpdatedMediaFromDatabase all return
         * Flowables of domain Media for a single channel.
         */
        fun getNewestCreatedMediaFromDatabase(channelId: Long): Flowable<List<Media>>

        fun getOldestMediaFromDatabase(channelId: Long): Flowable<List<Media>>

        /**
         * Returns database entity lists rather than domain Media.
         */
        fun unsubscribeMediaItems(channelId: Long): Single<List<MediaItemDbEntity>>

        fun unsubscribeMediaFiles(channelId: Long): Single<List<MediaFileDbEntity>>

        fun getNewestUpdatedMediaFromDatabase(channelId: Long): Flowable<List<Media>>

        fun deleteMediaFileFromDB(mediaFileUuid: Long)

    }

    /**
     * Repeats most of MediaProvider with Home entity types, and adds server-side delete and hide,
     * channel lookups and comment insertion.
     */
    interface MediaProviderHome {
        fun observeStoredMedia(channelId: Long): Flowable<List<Media>>

        fun downloadMediaFiles(channelId: Long)

        fun downloadMediaFiles1(channelId: Long)

        fun downloadAndStoreMediaFile(uuid: Long)

        fun downloadMediaFilesNextPage(channelId: Long, nextPage: Boolean)

        fun getNewestCreatedMediaFromDatabase(channelId: Long): Flowable<List<Media>>

        fun getOldestMediaFromDatabase(channelId: Long): Flowable<List<Media>>

        fun unsubscribeMediaItems(channelId: Long): Single<List<MediaItemDbEntityHome>>

        fun unsubscribeMediaFiles(channelId: Long): Single<List<MediaFileDbEntityHome>>

        fun getNewestUpdatedMediaFromDatabase(channelId: Long): Flowable<List<Media>>

        fun deleteMediaFileFromDB(mediaFileUuid: Long)

        /**
         * Delete and hide share the DeleteMediaFilesResponse type inside a Retrofit Response, so
         * an HTTP error status still arrives as a successful emission.
         */
        fun deleteMediaFile(mediaFileUuid: Long): Single<retrofit2.Response<DeleteMediaFilesResponse>>

        fun hideMediaFile(mediaFileUuid: Long): Single<retrofit2.Response<DeleteMediaFilesResponse>>

        /**
         * Resolves a media file uuid to a channel link entity, while getChannelIdFromItem does the
         * same for a media item uuid.
         */
        fun getChannelId(mediaFileUuid: Long): Single<ChannelMediaFileDbEntityHome>

        /**
         * Takes a whole CommentsDBEntity and returns nothing.
         */
        fun insertComments(commentsFileUuid: CommentsDBEntity)

        fun getChannelIdFromItem(mediaItemUuid: Long): Single<ChannelMediaItemDbEntityHome>

    }

    /**
     * Streams are declared as Observable here rather than the Flowable used by the other
     * providers.
     */
    interface InvitationsDataProvider {
        fun observePendingInvitations(): Observable<Invitation>

        fun observeIgnoredInvitations(): Observable<Invitation>

        fun observeIgnoredInvitationsSize(): Observable<Int>

        /**
         * Each invitation action returns a Maybe, which may complete without a value, so callers
         * should handle completion as well as success.
         */
        fun ignoreInvitation(invitationId: Long): Maybe<InvitationDbEntity>

        fun rejectInvitation(invitationId: Long): Maybe<InvitationDbEntity>

        fun acceptInvitation(invitationId: Long): Maybe<InvitationDbEntity>

        /**
         * Returns the Disposable of the started download, so the caller can cancel it.
         */
        fun downloadAndStoreInvitationByReferral(referralCode: String): Disposable

        fun downloadAndStoreInvitations(): Disposable
    }

    interface UsersDataProvider {
        fun observeUsers(): Flowable<List<User>>

        fun downloadAndStoreUsers()

        /**
         * Both lookups take a List<String> named slugs and return database entities, not domain
         * User objects.
         */
        fun getUsersforUidsFromDatabase(slugs: List<String>): Single<List<UserDbEntity>>

        fun getAllUsersExceptThisUserIdsFromDatabase(slugs: List<String>): Single<List<UserDbEntity>>

        /**
         * Takes a FeedFragment and returns nothing.
         */
        fun getContext(Context: FeedFragment)

    }

    interface CommentsDataProvider {
        /**
         * Here fetchComments and observeAllComments return Flowables, while the methods named
         * observeComments, observeCommentsAll and observeCommentsAllCount return Singles, so check
         * the return type before subscribing.
         */
        fun fetchComments(channelId: Long): Flowable<List<CommentsDBEntity>>
        /**
         * Unlike insertAll, which returns nothing, this returns a Single of a comment list.
         */
        fun insert(comment: CommentsDBEntity): Single<List<CommentsDBEntity>>
        fun insertAll(comments: List<CommentsDBEntity>)
        fun observeComments(channelId: Long): Single<List<CommentsDBEntity>>
        fun observeCommentsAll(channelId: Long): Single<List<CommentsDBEntity>>
        /**
         * Emits a single Int count for the channel.
         */
        fun observeCommentsAllCount(channelId: Long): Single<Int>
        fun observeAllComments(): Flowable<List<CommentsDBEntity>>
    }


    interface GlobalDataProvider {
        /**
         * Returns nothing, so the caller cannot observe when the wipe finishes or whether it
         * fails.
         */
        fun deleteDatabase()
    }
}
