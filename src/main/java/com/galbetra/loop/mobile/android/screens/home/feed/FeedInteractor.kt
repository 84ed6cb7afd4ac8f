/*
 * Serves as the feed screen's data layer: each contract method forwards to one of the channel,
 * user or media providers, the upload service provider or the API service it is given. Building an
 * instance also subscribes to channel notifications, and each notification both redownloads
 * channels and asks the fragment to resync media, so the interactor drives the fragment as well as
 * serving it. Upload state callbacks are meant to be registered and unregistered in pairs on the
 * same provider.
 */
package com.galbetra.loop.mobile.android.screens.home.feed

import android.util.Log

import com.galbetra.loop.mobile.android.notifications.ChannelNotificationObservable
import com.galbetra.loop.mobile.android.photo.upload.UploadServiceProvider
import com.galbetra.loop.mobile.android.photo.upload.UploadStateCallback
import com.galbetra.loop.mobile.android.repository.LoopRepository
import com.galbetra.loop.mobile.android.repository.api.DataApiService
import com.galbetra.loop.mobile.android.repository.model.api.responses.ChannelMediaApiResponse
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import com.galbetra.loop.mobile.android.repository.model.domain.User

import io.reactivex.Single
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable

import io.reactivex.rxkotlin.subscribeBy

import retrofit2.Response

class FeedInteractor (private val fragment:FeedFragment,
                      private val channelDataProvider: LoopRepository.ChannelDataProvider,
                      private val usersDataProvider: LoopRepository.UsersDataProvider,
                      private val mediaFilesDataProvider: LoopRepository.MediaProviderHome,
                      private val uploadServiceProvider: UploadServiceProvider,
                      private val dataApiService : DataApiService
): FeedContracts.Interactor{

    /**
     * Kept so the notification subscription can be disposed later; the subscription's lambda holds
     * this interactor and the fragment, keeping both reachable while it lives.
     */
    val channelNotificationDisposable: Disposable

    /**
     * The subscription is made once at construction and is disposed when the screen is destroyed,
     * so each instance reacts to channel notifications until then.
     */
    init{
        // Refresh channels and resync media whenever a channel notification arrives
        channelNotificationDisposable = ChannelNotificationObservable.observe().subscribeBy(onNext = { channeId: Long ->
            Log.d("--> ","channelId $channeId updateChannels")
            downloadChannels()
            fragment.callSyncApi()
        })
    }

    companion object {
        /**
         * Takes one channel, one user and one media provider from the repository, so callers need
         * not build them.
         */
        fun create(fragment:FeedFragment, loopRepository: LoopRepository, uploadServiceProvider: UploadServiceProvider,dataApiService : DataApiService): FeedInteractor =
                FeedInteractor(fragment, loopRepository.createChannelDataProvider(), loopRepository.createUsersDataProvider(), loopRepository.createMediaHomeProvider(), uploadServiceProvider,dataApiService)
    }

    override fun getAllFriends(): Flowable<List<User>> {
        // The fragment is handed to the user provider on every call, before the user stream is
        // returned.
        usersDataProvider.getContext(fragment)
        return usersDataProvider.observeUsers()
    }

    override fun observeChannels(): Flowable<List<Channel>> {
        return channelDataProvider.observeChannels()
    }

    /**
     * The notification handler in init calls this same method, so changes here also change what a
     * notification triggers.
     */
    override fun downloadChannels() = channelDataProvider.downloadAndStoreChannels()

    override fun updateChannels() = channelDataProvider.updateAndStoreChannels()

    override fun downloadUsers() = usersDataProvider.downloadAndStoreUsers()

    override fun downloadAndStoreMediaFile(id: Long) {
        mediaFilesDataProvider.downloadAndStoreMediaFile(id)
    }

    /**
     * Pair each registration with unregisterUploadStateCallback using the same instance.
     */
    override fun registerUploadStateCallback(uploadStateCallback: UploadStateCallback){
        uploadServiceProvider.registerUploadStateCallback(uploadStateCallback)
    }

    override fun unregisterUploadStateCallback(uploadStateCallback: UploadStateCallback){
        uploadServiceProvider.unregisterUploadStateCallback(uploadStateCallback)
    }

    override fun destroyUploadProcess() = uploadServiceProvider.onDestroy()

    /**
     * The Single is returned without subscribing, so no request runs until the caller subscribes;
     * with a Retrofit Response wrapper, non-2xx replies arrive as a Response rather than as an
     * error.
     */
    override fun callSyncApi(): Single<Response<ChannelMediaApiResponse>> {
        return dataApiService.getChannelMediaFiless()
    }

}
