/*
 * Downloads channel media from the data API into local DAOs and serves merged, sorted views of the
 * stored media files and media items. Each download method builds an Rx source, picks request
 * params by channel id and hands both to DataObservingScheduler.executeApiRequest. Its callback,
 * insertChannelMediaToDatabase, forwards the response to MediaProviderHomeImpl and then stores
 * files, items and their channel join rows. Paging reads the newest or oldest stored updatedAt and
 * asks the API for media after or before it. The observers combine the file and item streams with
 * combineLatest, convert them to Media and sort, and channel id -1 stands for all channels
 * throughout.
 */
package com.galbetra.loop.mobile.android.repository.providers

import android.util.Log

import com.galbetra.loop.mobile.android.repository.ApiRequestParams
import com.galbetra.loop.mobile.android.repository.DataObservingScheduler
import com.galbetra.loop.mobile.android.repository.LoopRepository
import com.galbetra.loop.mobile.android.repository.api.DataApiService
import com.galbetra.loop.mobile.android.repository.api.DateParser
import com.galbetra.loop.mobile.android.repository.database.dao.ChannelMediaFileDao
import com.galbetra.loop.mobile.android.repository.database.dao.ChannelMediaItemDao
import com.galbetra.loop.mobile.android.repository.database.dao.CommentsDao
import com.galbetra.loop.mobile.android.repository.database.dao.MediaFileDao
import com.galbetra.loop.mobile.android.repository.database.dao.MediaItemDao
import com.galbetra.loop.mobile.android.repository.mapper.MediaMapper
import com.galbetra.loop.mobile.android.repository.model.api.entities.MediaFileApiEntity
import com.galbetra.loop.mobile.android.repository.model.api.entities.MediaItemApiEntity
import com.galbetra.loop.mobile.android.repository.model.api.responses.ChannelMediaApiResponse
import com.galbetra.loop.mobile.android.repository.model.api.responses.isNotEmpty
import com.galbetra.loop.mobile.android.repository.model.database.ChannelMediaFileDbEntity
import com.galbetra.loop.mobile.android.repository.model.database.ChannelMediaItemDbEntity
import com.galbetra.loop.mobile.android.repository.model.database.CommentsDBEntity
import com.galbetra.loop.mobile.android.repository.model.database.MediaFileDbEntity
import com.galbetra.loop.mobile.android.repository.model.database.MediaItemDbEntity
import com.galbetra.loop.mobile.android.repository.model.domain.Media
import com.google.gson.Gson

import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.rxkotlin.Flowables

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import retrofit2.Response

/**
 * The methods below compare against the literal -1L, which equals this value.
 */
const val NEW_FEED_CHANNEL_ID = -1L

class MediaProviderImpl(
        private val dataObservingScheduler: DataObservingScheduler,
        private val mediaFileDao: MediaFileDao,
        private val channelMediaFileDao: ChannelMediaFileDao,
        private val mediaItemDao: MediaItemDao,
        private val channelMediaItemDao: ChannelMediaItemDao,
        private val commentsDao: CommentsDao,
        private val mediaProviderHomeImpl: MediaProviderHomeImpl,
        private val dataApiService: DataApiService,
        private val mediaMapper: MediaMapper) : LoopRepository.MediaProvider {

    override fun downloadMediaFiles(channelId: Long) {
        // firstElement takes one snapshot of the observed rows, so a full sync request starts only
        // when the list is empty at the time of this call.
        getNewestUpdatedMediaFromDatabase(channelId).firstElement()
                .subscribe { list ->
                    if (list.isNullOrEmpty()) {
                        // This request takes no channel id; the id only chooses the params below.
                        // A response that is not successful or has no body completes empty, and
                        // nothing is inserted.
                        val source = dataApiService.getChannelMediaFiless()
                                .filter { it.isSuccessful && it.body() != null }
                                .map { response -> response.body() }

                        // -1 selects the all-channels sync path. Any other id selects the
                        // per-channel path, with the id passed as the argument.
                        val params = if (channelId == -1L) {
                            ApiRequestParams("/api/sync")
                        } else {
                            ApiRequestParams("/api/channels/{channelId}/sync", channelId)
                        }
                        dataObservingScheduler.executeApiRequest(
                                source, params = params) { response -> insertChannelMediaToDatabase(response) }
                    }
                }
    }

    /**
     * Like downloadMediaFiles but without the empty-store check, and the channel id is passed to
     * the API call. It therefore sends a request on every call.
     */
    override fun downloadMediaFiles1(channelId: Long) {
        val source = dataApiService.getChannelMediaFiles1(channelId)
                .filter { it.isSuccessful && it.body() != null }
                .map { response -> response.body() }

        val params = if (channelId == -1L) {
            ApiRequestParams("/api/sync")
        } else {
            ApiRequestParams("/api/channels/{channelId}/sync", channelId)
        }
        dataObservingScheduler.executeApiRequest(source, params = params) { response -> insertChannelMediaToDatabase(response) }
    }

    override fun downloadMediaFilesNextPage(channelId: Long, top: Boolean) {
        if (top) {
            downloadMediaFilesNextPageTop(channelId)
        } else {
            downloadMediaFilesNextPageBottom(channelId)
        }
    }

    /**
     * Loads the page older than the oldest stored media. It takes one snapshot, turns it into a
     * timestamp (the current time if nothing is stored) and requests the "back" trail from there.
     */
    private fun downloadMediaFilesNextPageBottom(channelId: Long) {
        val source = getOldestMediaFromDatabase(channelId).firstElement()
                .map { list -> getTimeFromOldestElement(list) }
                .flatMap { timestamp -> getChannelMediaFilesFromApi(channelId, timestamp, false) }
                .filter { it.isSuccessful && it.body() != null }
                .map { response -> response.body() }

        val params = if (channelId == -1L) {
            ApiRequestParams("/api/sync")
        } else {
            ApiRequestParams("/api/channels/{channelId}/sync", channelId)
        }
        dataObservingScheduler.executeApiRequest(source, params = params) { response -> insertChannelMediaToDatabase(response) }
    }

    /**
     * Loads media newer than the newest stored. getNewestUpdatedMediaFromDatabase sorts ascending
     * by updatedAt, so last() is the newest. An empty store makes the Maybe complete empty, and no
     * request is sent.
     */
    private fun downloadMediaFilesNextPageTop(channelId: Long) {
        val source = getNewestUpdatedMediaFromDatabase(channelId).firstElement()
                .filter { mediaList -> mediaList.isNotEmpty() }
                .map { list -> list.last().updatedAt }
                .flatMap { timestamp -> getChannelMediaFilesFromApi(channelId, timestamp, true) }
                .filter { it.isSuccessful && it.body() != null }
                .map { response -> response.body() }

        val params = if (channelId == -1L) {
            ApiRequestParams("/api/sync")
        } else {
            ApiRequestParams("/api/channels/{channelId}/sync", channelId)
        }
        dataObservingScheduler.executeApiRequest(source, params = params) { response -> insertChannelMediaToDatabase(response) }
    }

    /**
     * Moves the timestamp one unit in the paging direction before formatting it. For example,
     * newest 5000 with top true requests "forward" from 5001. An API response that fails
     * isNotEmpty completes the Maybe empty, so the caller inserts nothing.
     */
    private fun getChannelMediaFilesFromApi(channelId: Long, timestamp: Long, top: Boolean): Maybe<Response<ChannelMediaApiResponse>> {
        val tempTimestamp = timestamp + if (top) {
            1
        } else {
            -1
        }

        val dateString = DateParser.toDateString(tempTimestamp)
        val direction = if (top) "forward" else "back"

        // -1 queries the all-channels endpoint; any other id queries that channel. Both sort by
        // updated_at.
        return when (channelId) {
            -1L ->

                dataApiService.getNewMediaFiles(
                        dateString = dateString,
                        trail = direction,
                        sortParameter = "updated_at")
                        .filter { response -> response.isNotEmpty() }

            else ->

                dataApiService.getChannelMediaFiles(
                        channelId = channelId,
                        dateString = dateString,
                        trail = direction,
                        sortParameter = "updated_at")
                        .filter { response -> response.isNotEmpty() }
        }
    }

    private fun getTimeFromOldestElement(mediaList: List<Media>): Long {
        // getOldestMediaFromDatabase returns the merged list without sorting, so the list is
        // sorted by updatedAt here before the oldest element is read.
        return if (mediaList.isEmpty()) {
            // With nothing stored, paging back starts from the current time.
            System.currentTimeMillis()
        } else {
            // The +1 cancels the -1 that getChannelMediaFilesFromApi applies for the back
            // direction. For example, an oldest updatedAt of 5000 becomes 5001 here and 5000 in
            // the request.
            mediaList.sortedBy { media -> media.updatedAt }[0].updatedAt + 1
        }
    }

    /**
     * Only a successful response passes the filter. The callback stores the single file as a
     * one-element list, which also writes its channel join rows.
     */
    override fun downloadAndStoreMediaFile(mediaFileId: Long) {
        val source = dataApiService.getSingleMediaFile(mediaFileId)
                .filter { it.isSuccessful }

        dataObservingScheduler.executeApiRequest(source,
                params = ApiRequestParams("api/mediafiles/{id}" + mediaFileId)) { response ->
            insertMediaFilesToDatabase(listOf(response.body()!!.mediaFile))
        }
    }

    /**
     * Passes true and the id to the update of both DAOs instead of deleting rows. The writes run
     * in a GlobalScope coroutine, so this method returns before they finish. The try surrounds
     * only the launch, not the code running inside the coroutine.
     */
    override fun deleteMediaFileFromDB(mediaFileId: Long) {
        try {
            GlobalScope.launch { // launch a new coroutine in background and continue
                mediaFileDao.update(true, mediaFileId)
                mediaItemDao.update(true, mediaFileId)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

     /**
      * This is the callback for every download path in this class. The whole response goes to
      * MediaProviderHomeImpl first. Then only files with images or a video thumbnail, and items
      * with images, are stored here; the rest are dropped in this step.
      */
     internal fun insertChannelMediaToDatabase(channelMedia: ChannelMediaApiResponse) {
        // Serializes the whole response with Gson on every call, only for this debug log.
        Log.d("api resonse", Gson().toJson(channelMedia))
        mediaProviderHomeImpl.insertChannelMediaToDatabase(channelMedia)

        val mediaFileList = channelMedia.mediaFiles.filter { mediaItem ->
            mediaItem.images != null
                    || mediaItem.videos?.thumbnail != null
        }

        val mediaItemList = channelMedia.mediaItems.filter { mediaItem ->
            mediaItem.images != null
        }

        // One try surrounds both inserts, so an exception while storing files also skips the item
        // insert and is only printed.
        try {

            insertMediaFilesToDatabase(mediaFileList)
            insertMediaItemsToDatabase(mediaItemList)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun insertCommentsItemsToDatabase(commentsItemList: List<CommentsDBEntity>) {

        for (mediaItem in commentsItemList) {
            commentsDao.insert(mediaItem)
            Log.d("db size", commentsDao.getCount().toString())
        }

    }

    /**
     * Inserts each file row and collects one join row per channel id the file lists, then writes
     * all join rows in one batch after the loop. For example, file 7 with channels [2, 3] gives
     * join rows (2, 7) and (3, 7).
     */
    private fun insertMediaFilesToDatabase(mediaFileList: List<MediaFileApiEntity>) {
        val channelMediaFileList = ArrayList<ChannelMediaFileDbEntity>()
        for (mediaFile in mediaFileList) {
            mediaFileDao.insert(mediaMapper.toDatabaseEntity(mediaFile))
            addAllChannelMediaFiles(channelMediaFileList, mediaFile)
        }
        channelMediaFileDao.insert(channelMediaFileList)
    }

    /**
     * Same pattern as for media files: an item row per item, then all channel-item join rows at
     * once.
     */
    private fun insertMediaItemsToDatabase(mediaItemList: List<MediaItemApiEntity>) {
        val channelMediaItemList = ArrayList<ChannelMediaItemDbEntity>()
        for (mediaItem in mediaItemList) {
            mediaItemDao.insert(mediaMapper.toDatabaseEntity(mediaItem))
            addAllChannelMediaItems(channelMediaItemList, mediaItem)
        }
        channelMediaItemDao.insert(channelMediaItemList)
    }

    private fun addAllChannelMediaFiles(channelMediaFileList: MutableList<ChannelMediaFileDbEntity>,
                                        mediaFile: MediaFileApiEntity) {
        for (channelId in mediaFile.channelIds) {
            channelMediaFileList.add(ChannelMediaFileDbEntity(
                    channelId = channelId, mediaFileId = mediaFile.id
            ))
        }
    }

    private fun addAllChannelMediaItems(channelMediaItemList: MutableList<ChannelMediaItemDbEntity>,
                                        mediaFile: MediaItemApiEntity) {
        for (channelId in mediaFile.channelIds) {
            channelMediaItemList.add(ChannelMediaItemDbEntity(
                    channelId = channelId, mediaItemId = mediaFile.id
            ))
        }
    }

    /**
     * combineLatest first emits once both DAO streams have emitted, then again whenever either one
     * emits. Each merged list is sorted ascending by createdAt.
     */
    override fun getNewestCreatedMediaFromDatabase(channelId: Long): Flowable<List<Media>> {
        val mediaFiles = when (channelId) {
            -1L -> mediaFileDao.observeNewestCreatedMediaFile()
            else -> mediaFileDao.observeNewestCreatedMediaFile(channelId)
        }

        val mediaItems = when (channelId) {
            -1L -> mediaItemDao.observeNewestCreatedMediaItem()
            else -> mediaItemDao.observeNewestCreatedMediaItem(channelId)
        }

        return Flowables.combineLatest(mediaFiles, mediaItems)
        { mediaFileList, mediaItemList ->
            mergeToMediaList(mediaFileList, mediaItemList)
        }
                .map { mediaList -> mediaList.sortedBy { media -> media.createdAt } }
    }

    /**
     * Sorted ascending by updatedAt, so the last element is the newest.
     * downloadMediaFilesNextPageTop relies on this, and downloadMediaFiles uses the same stream
     * for its empty check.
     */
    override fun getNewestUpdatedMediaFromDatabase(channelId: Long): Flowable<List<Media>> {
        val mediaFiles = when (channelId) {
            -1L -> mediaFileDao.observeNewestUpdatedMediaFile()
            else -> mediaFileDao.observeNewestUpdatedMediaFile(channelId)
        }

        val mediaItems = when (channelId) {
            -1L -> mediaItemDao.observeNewestUpdatedMediaItem()
            else -> mediaItemDao.observeNewestUpdatedMediaItem(channelId)
        }

        return Flowables.combineLatest(mediaFiles, mediaItems)
        { mediaFileList, mediaItemList ->
            mergeToMediaList(mediaFileList, mediaItemList)
        }
                .map { mediaList -> mediaList.sortedBy { media -> media.updatedAt } }
    }

    /**
     * Left unsorted; getTimeFromOldestElement sorts the list itself.
     */
    override fun getOldestMediaFromDatabase(channelId: Long): Flowable<List<Media>> {
        val mediaFiles = when (channelId) {
            -1L -> mediaFileDao.observeOldestUpdatedMediaFile()
            else -> mediaFileDao.observeOldestUpdatedMediaFile(channelId)
        }

        val mediaItems = when (channelId) {
            -1L -> mediaItemDao.observeOldestUpdatedMediaItem()
            else -> mediaItemDao.observeOldestUpdatedMediaItem(channelId)
        }

        return Flowables.combineLatest(mediaFiles, mediaItems)
        { mediaFileList, mediaItemList ->
            mergeToMediaList(mediaFileList, mediaItemList)
        }
    }

    override fun observeStoredMedia(channelId: Long): Flowable<List<Media>> {
        val mediaFiles = when (channelId) {
            -1L -> mediaFileDao.observeMediaFiles()
            else -> mediaFileDao.observeChannelMediaFiles(channelId)
        }

        // For all channels, the item query is passed the string "youtube" to leave those items
        // out.
        val mediaItems = when (channelId) {
            -1L -> mediaItemDao.observeMediaItemsExceptYoutube("youtube")
            else -> mediaItemDao.observeChannelMediaItems(channelId)
        }

        return Flowables.combineLatest(mediaFiles, mediaItems)
        { mediaFileList, mediaItemList ->
            mergeToMediaList(mediaFileList, mediaItemList)
        }
                .map { mediaList -> sortMedia(mediaList, channelId) }
    }
    /**
     * Same as observeStoredMedia except that a single channel uses the DAOs' "Two" queries. For -1
     * the queries are the same.
     */
    override fun observeStoredMediaTwo(channelId: Long): Flowable<List<Media>> {
        val mediaFiles = when (channelId) {
            -1L -> mediaFileDao.observeMediaFiles()
            else -> mediaFileDao.observeChannelMediaFilesTwo(channelId)
        }

        val mediaItems = when (channelId) {
            -1L -> mediaItemDao.observeMediaItemsExceptYoutube("youtube")
            else -> mediaItemDao.observeChannelMediaItemsTwo(channelId)
        }

        return Flowables.combineLatest(mediaFiles, mediaItems)
        { mediaFileList, mediaItemList ->
            mergeToMediaList(mediaFileList, mediaItemList)
        }
            .map { mediaList -> sortMedia(mediaList, channelId) }
    }

    /**
     * Files come first, then items, each in the order the DAO returned them. Callers that need an
     * order sort afterwards.
     */
    private fun mergeToMediaList(mediaFileList: List<MediaFileDbEntity>,
                                 mediaItemList: List<MediaItemDbEntity>): List<Media> {
        val mediaList = mutableListOf<Media>()
        for (mediaFile in mediaFileList) {
            mediaList.add(mediaMapper.toDomain(mediaFile))
        }

        for (mediaItem in mediaItemList) {
            mediaList.add(mediaMapper.toDomain(mediaItem))
        }

        return mediaList
    }

    /**
     * This function sorts the media descending either by [Media.updatedAt] (all channels, id -1)
     * or by [Media.createdAt] (a single channel).
     */
    private fun sortMedia(mediaList: List<Media>, channelId: Long): List<Media> {
        return when (channelId) {
            -1L -> mediaList.sortedByDescending { media -> media.updatedAt }
            else -> mediaList.sortedByDescending { media -> media.createdAt }
        }
    }

    /**
     * This function is responsible to unsubscribe media files to channels.
     */
    override fun unsubscribeMediaFiles(channelId: Long): Single<List<MediaFileDbEntity>> {
        // Reads the channel's files first, then removes all of the channel's join rows before
        // getMediaFilesForMediaFilesId runs on those ids. The Single emits that query's result,
        // which is the set of rows kept, not the deleted ones.
        return mediaFileDao.getChannelMediaFiles(channelId)
                .flatMap { channelMediaFiles ->
                    deleteMediaFilesAssociations(channelId)
                    deleteMediaFilesSubscribedToOnChannelOnly(channelMediaFiles)
                }
    }

    private fun deleteMediaFilesAssociations(channelId: Long) {
        channelMediaFileDao.deleteForChannelId(channelId)
    }

    private fun deleteMediaFilesSubscribedToOnChannelOnly(channelMediaFiles: List<MediaFileDbEntity>): Single<List<MediaFileDbEntity>> {
        val channelMediaFilesIds = channelMediaFiles.map { mediaFile -> mediaFile.id }

        return mediaFileDao.getMediaFilesForMediaFilesId(channelMediaFilesIds)
                .doOnSuccess { subscriptionsToDelete ->
                    val diff = channelMediaFiles - subscriptionsToDelete
                    // List subtraction by equality: for example, channel files [A, B, C] with
                    // query result [B] deletes A and C.
                    mediaFileDao.delete(diff)
                }
    }

    /**
     * This function is responsible to unsubscribe media items to channels.
     */
    override fun unsubscribeMediaItems(channelId: Long): Single<List<MediaItemDbEntity>> {
        // Same steps as unsubscribeMediaFiles, applied to media items and their join rows.
        return mediaItemDao.getChannelMediaItems(channelId)
                .flatMap { channelMediaItems ->
                    deleteMediaItemAssociations(channelId)
                    deleteMediaItemsSubscribedToOneChannelOnly(channelMediaItems)
                }
    }

    private fun deleteMediaItemAssociations(channelId: Long) {
        channelMediaItemDao.deleteForChannelId(channelId)
    }

    private fun deleteMediaItemsSubscribedToOneChannelOnly(channelMediaItems: List<MediaItemDbEntity>): Single<List<MediaItemDbEntity>> {
        val channelMediaItemsIds = channelMediaItems.map { mediaItem -> mediaItem.id }

        return mediaItemDao.getMediaItemsForMediaItemsId(channelMediaItemsIds)
                .doOnSuccess { subscriptionsToDelete ->
                    mediaItemDao.delete(channelMediaItems - subscriptionsToDelete)
                }
    }

}
