/*
 * Keeps the local channel table in step with the channels API and turns channel changes into work
 * for the two media providers. Create calls post a request and, on success, store the returned
 * channel marked as subscribed. Sync calls pass a source Maybe and a storing callback to
 * dataObservingScheduler.executeApiRequest; each stored batch triggers media downloads on both
 * providers. Unsubscribing a channel clears its media files and media items in both providers on
 * the io scheduler. Observe methods read sorted DAO lists and map each row to a domain Channel.
 */
package com.galbetra.loop.mobile.android.repository.providers

import com.galbetra.loop.mobile.android.extensions.logD
import com.galbetra.loop.mobile.android.extensions.printStackTrace
import com.galbetra.loop.mobile.android.repository.ApiRequestParams
import com.galbetra.loop.mobile.android.repository.DataObservingScheduler
import com.galbetra.loop.mobile.android.repository.LoopRepository
import com.galbetra.loop.mobile.android.repository.api.DataApiService
import com.galbetra.loop.mobile.android.repository.api.DateParser
import com.galbetra.loop.mobile.android.repository.api.services.ChannelsApiService
import com.galbetra.loop.mobile.android.repository.database.dao.ChannelDao
import com.galbetra.loop.mobile.android.repository.mapper.ChannelMapper
import com.galbetra.loop.mobile.android.repository.model.api.CreateChannelApiResponse
import com.galbetra.loop.mobile.android.repository.model.api.CreateChannelRequest
import com.galbetra.loop.mobile.android.repository.model.api.CreateChannelRequestFb
import com.galbetra.loop.mobile.android.repository.model.api.CreateChannelRequestInstagram
import com.galbetra.loop.mobile.android.repository.model.api.FrameSubscription
import com.galbetra.loop.mobile.android.repository.model.api.entities.ChannelApiEntity
import com.galbetra.loop.mobile.android.repository.model.api.responses.GetChannelsResponse
import com.galbetra.loop.mobile.android.repository.model.database.ChannelDbEntity
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import com.galbetra.loop.mobile.android.repository.model.domain.Frame

import io.reactivex.Single
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.schedulers.Schedulers

import io.reactivex.rxkotlin.subscribeBy

import retrofit2.Response

class ChannelDataProviderImpl(
    private val dataObservingScheduler: DataObservingScheduler,
    private val channelsDao: ChannelDao,
    private val dataApiService: DataApiService,
    private val channelsApiService: ChannelsApiService,
    private val channelMapper: ChannelMapper,
    private val mediaProviderImpl: LoopRepository.MediaProvider,
    private val mediaProviderImplHome: LoopRepository.MediaProviderHome
) : LoopRepository.ChannelDataProvider {

    // Pages forward from the newest stored channel, or back from now when nothing is stored yet
    private fun getChannelsFromApi(channels: List<ChannelDbEntity>): Maybe<Response<GetChannelsResponse>> {
        // The pair holds a start timestamp and a paging direction. channels[0] is the newest row
        // because updateAndStoreChannels passes the list sorted by updatedAt descending. For
        // example, a newest updatedAt of 1000 gives a request from 1001 going forward, one
        // millisecond past anything already stored.
        val lastUpdated = when {
            channels.isEmpty() -> System.currentTimeMillis() to "back"
            else -> channels[0].updatedAt + 1L to "forward"
        }
        // The millisecond value is formatted by DateParser before it goes into the query.
        val dateString = DateParser.toDateString(lastUpdated.first)
        return channelsApiService.getChannels(dateString, lastUpdated.second, "updated_at", true)
            .toMaybe()
    }

    /**
     * A single insert does not trigger media downloads, unlike the batch insert below.
     */
    private fun insertChannelToDatabase(channelApiEntity: ChannelApiEntity) {
        channelsDao.insert(channelMapper.toDatabase(channelApiEntity))
    }

    /**
     * Media downloads start only after the batch is written, so the providers run against the
     * updated channel table.
     */
    private fun insertChannelsToDatabase(channelApiEntities: List<ChannelApiEntity>) {
        channelsDao.insert(channelApiEntities.map { channelMapper.toDatabase(it) })
        mediaProviderImpl.downloadMediaFiles(-1)
        mediaProviderImpl.downloadMediaFilesNextPage(-1, true)
        mediaProviderImplHome.downloadMediaFilesNextPage(-1, true)
    }

    /**
     * Responses that fail this check are filtered out of the Maybe. This lets the later body()!!
     * in updateAndStoreChannels assume a body with a channel list.
     */
    private fun isChannelsResponseNonNull(response: Response<GetChannelsResponse>): Boolean {
        return (response.isSuccessful && response.body()?.channels != null)
    }

    /**
     * Only channels the server reports as not subscribed have their media cleared. They are still
     * inserted afterwards by updateAndStoreChannels.
     */
    private fun unsubscribeChannels(channels: List<ChannelApiEntity>) {
        channels
            .filter { !it.subscribed }
            .forEach {
                unsubscribeChannel(it.id)
            }
    }

    /**
     * Both subscriptions are fire-and-forget, and their disposables are not kept. Errors are only
     * printed, and each success logs how many files remain. The two providers run concurrently on
     * io, so their completion order is not fixed.
     */
    private fun unsubscribeMediaFiles(channelId: Long) {
        mediaProviderImplHome
            .unsubscribeMediaFiles(channelId).subscribeOn(Schedulers.io())
            .subscribeBy(
                { printStackTrace(it) },
                { logD("${it.size} media files left in database") })

        mediaProviderImpl
            .unsubscribeMediaFiles(channelId).subscribeOn(Schedulers.io())
            .subscribeBy(
                { printStackTrace(it) },
                { logD("${it.size} media files left in database") })
    }

    /**
     * Same pattern as unsubscribeMediaFiles, applied to media items instead of files.
     */
    private fun unsubscribeMediaItems(channelId: Long) {
        mediaProviderImplHome
            .unsubscribeMediaItems(channelId).subscribeOn(Schedulers.io())
            .subscribeBy(
                { printStackTrace(it) },
                { logD("${it.size} media items left in database") })

        mediaProviderImpl
            .unsubscribeMediaItems(channelId).subscribeOn(Schedulers.io())
            .subscribeBy(
                { printStackTrace(it) },
                { logD("${it.size} media items left in database") })
    }

    /**
     * The stored copy sets subscribed to true whatever the server returned. The insert runs in
     * doOnSuccess, so nothing is stored if the request fails.
     */
    override fun createChannel(channelName: String): Single<CreateChannelApiResponse> {
        return channelsApiService.createChannelCamera(CreateChannelRequestFb(channel = CreateChannelRequestFb.CreateChannelRequestBody(name = channelName)
        ))
            .doOnSuccess {
                insertChannelToDatabase(it.channel.copy(subscribed = true))
            }
    }

    override fun createChannelfb(
        channelName: String,
        type: String,
        source: String,
        album_ids: String
    ): Single<CreateChannelApiResponse> {
        // The single album_ids string is sent as a one-element list.
        return channelsApiService.createChannelfb(
            CreateChannelRequest(
                channel = CreateChannelRequest.CreateChannelRequestBody(
                    name = channelName,
                    contentSource = CreateChannelRequest.CreateChannelRequestBody.CreateChannelContentSource(
                        source,
                        type,
                        CreateChannelRequest.CreateChannelRequestBody.CreateChannelContentSource.CreateChannelData(
                            listOf(album_ids)
                        )
                    )
                )
            )
        )
            .doOnSuccess {
                insertChannelToDatabase(it.channel.copy(subscribed = true))
            }
    }

    override fun createChannelinstagram(
        channelName: String,
        type: String,
        source: String,
        user_ids: String
    ): Single<CreateChannelApiResponse> {
        // Same shape as createChannelfb, but user_ids is wrapped as a one-element list.
        return channelsApiService.createChannelinstagram(
            CreateChannelRequestInstagram(
                channel = CreateChannelRequestInstagram.CreateChannelRequestBody(
                    name = channelName,
                    contentSource = CreateChannelRequestInstagram.CreateChannelRequestBody.CreateChannelContentSource(
                        source,
                        type,
                        CreateChannelRequestInstagram.CreateChannelRequestBody.CreateChannelContentSource.CreateChannelData(
                            listOf(user_ids)
                        )
                    )
                )
            )
        )
            .doOnSuccess {
                insertChannelToDatabase(it.channel.copy(subscribed = true))
            }
    }

    /**
     * The row is deleted synchronously first. Media cleanup then continues asynchronously through
     * unsubscribeChannel.
     */
    override fun deleteChannel(channelId: Long) {
        channelsDao.deleteChannelWithChannelId(channelId)
        unsubscribeChannel(channelId)
    }

    override fun downloadAndStoreChannels() {
        // This is a full, unpaged fetch. A null body makes the !! throw inside the map, so
        // executeApiRequest receives it as an error.
        dataObservingScheduler.executeApiRequest(
            channelsApiService.getChannels().toMaybe().map { it.body()!!.channels },
            ApiRequestParams("api/channels"),
            this::insertChannelsToDatabase)
    }

    override fun getById(channelId: Long): Single<ChannelDbEntity> =
        channelsDao.getById(channelId)

    override fun getChannels(): Single<Response<GetChannelsResponse>> =
        channelsApiService.getChannels()

    /**
     * The observe methods differ only in DAO ordering. Each emitted list of rows is mapped
     * one-to-one to domain Channels.
     */
    override fun observeChannels(): Flowable<List<Channel>> {
        return channelsDao.observeSortedByCreatedAtDesc(true).map { channelEntities ->
            val channels = channelEntities.map { channelMapper.toDomain(it) }
            channels
        }
    }

    override fun observeChannelsByNameAsc(): Flowable<List<Channel>> {
        return channelsDao.observeSortedByNamesAsc(true).map { channelEntities ->
            val channels = channelEntities.map { channelMapper.toDomain(it) }
            channels
        }
    }

    override fun observeChannelsLastUpdated(): Flowable<List<Channel>> {
        return channelsDao.observeSortedByUpdatedAtDesc(true).map { channelEntities ->
            val channels = channelEntities.map { channelMapper.toDomain(it) }
            channels
        }
    }

    /**
     * This is a one-shot variant of observeChannels that returns a Single instead of a continuing
     * Flowable.
     */
    override fun observeChannelsOnce(): Single<List<Channel>> {
        return channelsDao.observeSortedByCreatedAtDescOnce(true).map { channelEntities ->
            val channels = channelEntities.map { channelMapper.toDomain(it) }
            channels
        }
    }

    override fun observeFrameChannels(serial: String): Single<Response<GetChannelsResponse>> {
        return channelsApiService.getFramesChannels(serial, true)
    }

    /**
     * This is called both by deleteChannel and for server-unsubscribed channels during
     * updateAndStoreChannels.
     */
    override fun unsubscribeChannel(channelId: Long) {
        unsubscribeMediaFiles(channelId)
        unsubscribeMediaItems(channelId)
    }

    override fun updateAndStoreChannels() {
        // firstElement keeps only the first emitted snapshot, so one stored list drives exactly
        // one request. Without it, a later table change, such as the insert done by the callback,
        // could start another request.
        dataObservingScheduler.executeApiRequest(
            channelsDao.observeSortedByUpdatedAtDesc()
                .firstElement()
                .flatMap { getChannelsFromApi(it) }
                .filter { isChannelsResponseNonNull(it) }
                .map { it.body()!!.channels },
            ApiRequestParams("api/channels")) {
            // Media for server-unsubscribed channels is cleared before the whole batch is inserted
            // and downloads begin.
            unsubscribeChannels(it)
            insertChannelsToDatabase(it)
        }
    }

    /**
     * The request resolves to true only for status 204; any other status gives false rather than
     * an error. flatMap with Single.just behaves like a plain map here.
     */
    override fun updateFrameSubscriptions(frameId: Long, frames: List<Frame>): Single<Boolean> =
        dataApiService
            .updateFrameSubscriptions(frameId, FrameSubscription(frames))
            .flatMap { Single.just(it.code() == FRAMES_SUBSCRIBED_CODE) }
}

/**
 * HTTP 204 No Content is the only status treated as a successful subscription update.
 */
private const val FRAMES_SUBSCRIBED_CODE = 204
