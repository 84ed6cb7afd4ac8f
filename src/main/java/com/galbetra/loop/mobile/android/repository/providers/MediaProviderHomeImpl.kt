/*
 * Keeps a local store of home-feed media files, media items and comments in step with a remote
 * API, and exposes the stored data as reactive lists of Media. Download methods pass a request and
 * its ApiRequestParams to DataObservingScheduler, with insertChannelMediaToDatabase as the
 * callback. That callback filters the response and writes rows through the DAOs, together with one
 * channel link row per channel id. Read methods join a media-file stream and a media-item stream
 * with combineLatest, map both to Media and sort the result. Paging first reads the newest or
 * oldest stored update time, so each page depends on what earlier inserts stored; a channelId of
 * -1 selects the all-channel queries and the "/api/sync" params throughout.
 */
package com.galbetra.loop.mobile.android.repository.providers

import android.annotation.SuppressLint
import android.util.Log

import com.galbetra.loop.mobile.android.repository.ApiRequestParams
import com.galbetra.loop.mobile.android.repository.DataObservingScheduler
import com.galbetra.loop.mobile.android.repository.LoopRepository
import com.galbetra.loop.mobile.android.repository.api.DataApiService
import com.galbetra.loop.mobile.android.repository.api.DateParser
import com.galbetra.loop.mobile.android.repository.database.dao.ChannelMediaFileHomeDao
import com.galbetra.loop.mobile.android.repository.database.dao.ChannelMediaItemHomeDao
import com.galbetra.loop.mobile.android.repository.database.dao.CommentsDao
import com.galbetra.loop.mobile.android.repository.database.dao.MediaFileHomeDao
import com.galbetra.loop.mobile.android.repository.database.dao.MediaItemHomeDao
import com.galbetra.loop.mobile.android.repository.mapper.MediaMapper
import com.galbetra.loop.mobile.android.repository.model.api.entities.MediaFileApiEntity
import com.galbetra.loop.mobile.android.repository.model.api.entities.MediaItemApiEntity
import com.galbetra.loop.mobile.android.repository.model.api.responses.ChannelMediaApiResponse
import com.galbetra.loop.mobile.android.repository.model.api.responses.SingleMediaFileApiResponse
import com.galbetra.loop.mobile.android.repository.model.api.responses.isNotEmpty
import com.galbetra.loop.mobile.android.repository.model.database.ChannelMediaFileDbEntityHome
import com.galbetra.loop.mobile.android.repository.model.database.ChannelMediaItemDbEntityHome
import com.galbetra.loop.mobile.android.repository.model.database.MediaFileDbEntityHome
import com.galbetra.loop.mobile.android.repository.model.database.MediaItemDbEntityHome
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
 * Implements LoopRepository.MediaProviderHome. The class keeps no mutable state of its own, so any
 * ordering between calls depends on the DAOs and on the scheduler.
 */
class MediaProviderHomeImpl(
    private val dataObservingScheduler: DataObservingScheduler,
    private val mediaFileDao: MediaFileHomeDao,
    private val commentsDao: CommentsDao,
    private val channelMediaFileDao: ChannelMediaFileHomeDao,
    private val mediaItemDao: MediaItemHomeDao,
    private val channelMediaItemDao: ChannelMediaItemHomeDao,
    private val dataApiService: DataApiService,
    private val mediaMapper: MediaMapper
) : LoopRepository.MediaProviderHome {
    /**
     * combineLatest first emits once both DAO streams have emitted, and then again whenever either
     * one does. The merged list is sorted by ascending createdAt, so its last element is the
     * newest. A channelId of -1 uses the DAO overloads that take no channel.
     */
    override fun getNewestCreatedMediaFromDatabase(channelId: Long): Flowable<List<Media>> =
        Flowables.combineLatest<List<MediaFileDbEntityHome>, List<MediaItemDbEntityHome>, List<Media>>(
            if (channelId == -1L) mediaFileDao.observeNewestCreatedMediaFile() else mediaFileDao.observeNewestCreatedMediaFile(channelId),
            if (channelId == -1L) mediaItemDao.observeNewestCreatedMediaItem() else mediaItemDao.observeNewestCreatedMediaItem(channelId),
            { newestMediaFile, newestMediaItem ->  mergeToMediaList(newestMediaFile, newestMediaItem)})
            .map { it.sortedBy { media -> media.createdAt } }

    @SuppressLint("CheckResult")
    override fun downloadMediaFiles(channelId: Long) {
        // Responses that failed or have a null body are dropped by the filter, so the callback
        // only gets a non-null body. channelId only chooses the request params here and is not
        // passed to the API call.
        dataObservingScheduler.executeApiRequest(
            dataApiService.getChannelMediaFiless()
                .filter { it.isSuccessful && it.body() != null }
                .map { it.body() },
            if (channelId == -1L)
                ApiRequestParams("/api/sync")
            else ApiRequestParams("/api/channels/{channelId}/sync", channelId),
            this::insertChannelMediaToDatabase
        )
    }

     /**
      * Only media files that have images or a video thumbnail, and items that have images, are
      * stored; the rest of the response is discarded. Each insert helper catches its own
      * exceptions, so a failure while writing files still lets the item and comment writes run.
      */
     fun insertChannelMediaToDatabase(response: ChannelMediaApiResponse) {
        // Serialises the whole response to JSON for the debug log on every call.
        Log.d("api resonse home", Gson().toJson(response))
        val orphanMediaFiles = response.mediaFiles
            .filter { it.images != null || it.videos?.thumbnail != null }
        val orphanMediaItems = response.mediaItems
            .filter { it.images != null }

        try {
            insertMediaFilesToDatabase(orphanMediaFiles)
            insertMediaItemsToDatabase(orphanMediaItems)
            insertCommentsItemsToDatabase(response.comments)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Writes one comment row and then logs it.
     */
    override fun insertComments(comments: com.galbetra.loop.mobile.android.repository.model.database.CommentsDBEntity) {
        commentsDao.insert(comments)
        Log.d("db insert", comments.toString())
    }

    override fun downloadAndStoreMediaFile(mediaFileId: Long) {
        dataObservingScheduler.executeApiRequest<Response<SingleMediaFileApiResponse>>(
            dataApiService.getSingleMediaFile(mediaFileId).filter { it.isSuccessful },
            ApiRequestParams("api/mediafiles/{id}" + mediaFileId),
            {
                // Wraps the single file in a one-element list so it takes the same insert path as
                // a sync response, including its channel link rows.
                insertMediaFilesToDatabase(listOf(it.body()!!.mediaFile))
            }

        )

    }

    /**
     * Sorted by ascending updatedAt; downloadMediaFilesNextPageTop relies on last() being the most
     * recently updated entry.
     */
    override fun getNewestUpdatedMediaFromDatabase(channelId: Long): Flowable<List<Media>> =
        Flowables.combineLatest<List<MediaFileDbEntityHome>, List<MediaItemDbEntityHome>, List<Media>>(
            if (channelId == -1L) mediaFileDao.observeNewestUpdatedMediaFile() else mediaFileDao.observeNewestUpdatedMediaFile(channelId),
            if (channelId == -1L) mediaItemDao.observeNewestUpdatedMediaItem() else mediaItemDao.observeNewestUpdatedMediaItem(channelId),
            { newestMediaFile, newestMediaItem ->  mergeToMediaList(newestMediaFile, newestMediaItem)})
            .map { it.sortedBy { media -> media.updatedAt } }

    /**
     * No sort is applied, so files come before items in DAO order. getTimeFromOldestElement sorts
     * the list itself, so this order does not matter to it.
     */
    override fun getOldestMediaFromDatabase(channelId: Long): Flowable<List<Media>> =
        Flowables.combineLatest<List<MediaFileDbEntityHome>, List<MediaItemDbEntityHome>, List<Media>>(
            if (channelId == -1L) mediaFileDao.observeOldestUpdatedMediaFile() else mediaFileDao.observeOldestUpdatedMediaFile(channelId),
            if (channelId == -1L) mediaItemDao.observeOldestUpdatedMediaItem() else mediaItemDao.observeOldestUpdatedMediaItem(channelId),
            { newestMediaFile, newestMediaItem ->  mergeToMediaList(newestMediaFile, newestMediaItem)})

    override fun downloadMediaFilesNextPage(channelId: Long, top: Boolean) {
        // top pages forward from the newest stored update time, otherwise backward from the
        // oldest.
        if (top) downloadMediaFilesNextPageTop(channelId)
        else downloadMediaFilesNextPageBottom(channelId)
    }

    /**
     * Only issues the API call and leaves local rows untouched; deleteMediaFileFromDB is the
     * separate local step.
     */
    override fun deleteMediaFile(mediaFileId: Long) = dataApiService.deleteMedia(mediaFileId)

    override fun deleteMediaFileFromDB(mediaFileId: Long)  {
      try {
          // The work runs in a GlobalScope coroutine, so this method returns before any DAO call
          // finishes. Inside the coroutine the update calls always run before the deletes, and
          // each call uses the same id in both tables.
          GlobalScope.launch {
              mediaFileDao.update(true, mediaFileId)
              mediaItemDao.update(true, mediaFileId)
              mediaFileDao.deleteFile(mediaFileId)
              mediaItemDao.deleteFile(mediaFileId)
          }
      }  catch (e: Exception)   {
          e.printStackTrace()
      }
    }

    override fun hideMediaFile(mediaFileId: Long) =
        dataApiService.hideMedia(mediaFileId)

    override fun getChannelId(channelId: Long) = channelMediaFileDao.getChannelId(channelId)

    override fun getChannelIdFromItem(channelId: Long) = channelMediaItemDao.getChannelId(channelId)

    @SuppressLint("CheckResult")
    override fun downloadMediaFiles1(channelId: Long) {
        // Same flow as downloadMediaFiles, except that channelId is also passed to
        // getChannelMediaFiles1.
        dataObservingScheduler.executeApiRequest(
            dataApiService.getChannelMediaFiles1(channelId)
                .filter { it.isSuccessful && it.body() != null }
                .map { it.body() },
            if (channelId == -1L)
                ApiRequestParams("/api/sync")
            else ApiRequestParams("/api/channels/{channelId}/sync", channelId),
            this::insertChannelMediaToDatabase
        )
    }

    @SuppressLint("CheckResult")
    private fun downloadMediaFilesNextPageTop(channelId: Long) {
        // firstElement takes one snapshot of the live query, so the request is built once and not
        // again on each later database change.
        dataObservingScheduler.executeApiRequest(
            getNewestUpdatedMediaFromDatabase(channelId)
                .firstElement()
                .map {
                    // fixed start time when nothing is stored yet
                    if (it.isEmpty()) 1501242564000L
                    else it.last().updatedAt
                }
                .flatMap { getChannelMediaFilesFromApi(channelId, it, true) }
                .filter { it.isSuccessful && it.body() != null }
                .map { it.body() },
            if (channelId == -1L) ApiRequestParams("/api/sync") else
                ApiRequestParams("/api/channels/{channelId}/sync", channelId),
            this::insertChannelMediaToDatabase
        )
    }

    @SuppressLint("CheckResult")
    private fun downloadMediaFilesNextPageBottom(channelId: Long) {
        // Example: if the oldest stored updatedAt is 5000, getTimeFromOldestElement gives 5001 and
        // the backward shift brings it back to 5000, so the request starts at the oldest stored
        // time itself.
        dataObservingScheduler.executeApiRequest(
            getOldestMediaFromDatabase(channelId)
                .firstElement()
                .map{getTimeFromOldestElement(it)}
                .flatMap { getChannelMediaFilesFromApi(channelId, it, false) }
                .filter { it.isSuccessful && it.body() != null }
                .map { it.body() },
            if (channelId == -1L)
                ApiRequestParams("/api/sync")
            else ApiRequestParams("/api/channels/{channelId}/sync", channelId),
            this::insertChannelMediaToDatabase
        )
    }

    @SuppressLint("CheckResult")
    private fun getChannelMediaFilesFromApi(
        channelId: Long,
        channelTime: Long,
        forward: Boolean
    ): Maybe<Response<ChannelMediaApiResponse>> {
        // Shifts the start time by one millisecond in the paging direction. Example: for a forward
        // page with a newest time of 5000, the request starts at 5001, strictly after what is
        // stored.
        val newTimeInMs = channelTime + if (forward) 1 else -1
        val newTime = DateParser.toDateString(newTimeInMs)
        val direction = if (forward) "forward" else "back"
        // Responses that isNotEmpty rejects are filtered out, so the Maybe completes without a
        // value and nothing reaches the insert callback. With -1, no channel id is sent and
        // getNewMediaFiles is used.
        return if (channelId != -1L)
            dataApiService.getChannelMediaFiles(channelId, newTime, direction, "updated_at")
                .filter { it.isNotEmpty() }
        else
            dataApiService.getNewMediaFiles(newTime, direction, "updated_at")
                .filter { it.isNotEmpty() }

    }

    override fun observeStoredMedia(
        channelId: Long
    ): Flowable<List<Media>> {
        // In all-channel mode, items are read through observeMediaItemsExceptYoutube with
        // "youtube" as the argument. sortMedia then orders the list newest first.
        return Flowables.combineLatest<List<MediaFileDbEntityHome>, List<MediaItemDbEntityHome>, List<Media>>(
            if (channelId == -1L)
                mediaFileDao.observeMediaFiles()
            else mediaFileDao.observeChannelMediaFiles(channelId),
            if (channelId == -1L)
                mediaItemDao.observeMediaItemsExceptYoutube("youtube")
            else mediaItemDao.observeChannelMediaItems(channelId),
            { newestMediaFile, newestMediaItem -> mergeToMediaList(newestMediaFile, newestMediaItem)})
            .map { sortMedia(it, channelId) }
    }


    /**
     * The channel link rows are deleted synchronously inside flatMap, before the follow-up lookup
     * query is built. The returned Single emits the lookup result, not the rows that were deleted.
     */
    override fun unsubscribeMediaFiles(channelId: Long): Single<List<MediaFileDbEntityHome>> {
        return mediaFileDao.getChannelMediaFiles(channelId)
            .flatMap {
                deleteMediaFilesAssociations(channelId)
                deleteMediaFilesSubscribedToOnChannelOnly(it)
            }
    }

    override fun unsubscribeMediaItems(channelId: Long): Single<List<MediaItemDbEntityHome>> {
        return mediaItemDao.getChannelMediaItems(channelId)
            .flatMap {
                deleteMediaItemAssociations(channelId)
                deleteMediaItemsSubscribedToOneChannelOnly(it)
            }
    }

    /**
     * Each file row is inserted one at a time, and all link rows go in as one batch after the
     * loop. If an exception occurs partway through, the batch is skipped for every file, including
     * files already inserted.
     */
    private fun insertMediaFilesToDatabase(
        apiResponseEntities: List<MediaFileApiEntity>
    ) {
        try {
            val channelMediaFileDbEntities = mutableListOf<ChannelMediaFileDbEntityHome>()
            apiResponseEntities.forEach {
                mediaFileDao.insert(mediaMapper.toDatabaseEntityHome(it))
                addAllChannelMediaFiles(channelMediaFileDbEntities, it)
            }
            channelMediaFileDao.insert(channelMediaFileDbEntities)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun insertMediaItemsToDatabase(
        apiResponseEntities: List<MediaItemApiEntity>
    ) {
        try {
            val channelMediaItemDbEntities = mutableListOf<ChannelMediaItemDbEntityHome>()
            apiResponseEntities.forEach {
                mediaItemDao.insert(mediaMapper.toDatabaseEntityHome(it))
                addAllChannelMediaItems(channelMediaItemDbEntities, it)
            }
            channelMediaItemDao.insert(channelMediaItemDbEntities)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Adds one link row per channel id. Example: channelIds [3, 7] for file 12 gives rows (3, 12)
     * and (7, 12). An empty channelIds list adds nothing.
     */
    private fun addAllChannelMediaFiles(
        list: MutableList<ChannelMediaFileDbEntityHome>,
        mediaFileApiEntity: MediaFileApiEntity
    ) {
        mediaFileApiEntity.channelIds.forEach {
            list.add(
                ChannelMediaFileDbEntityHome(
                    channelId = it,
                    mediaFileId = mediaFileApiEntity.id
                )
            )
        }
    }

    private fun insertCommentsItemsToDatabase(
        apiResponseEntities: List<com.galbetra.loop.mobile.android.repository.model.database.CommentsDBEntity>
    ) {
        try {
            // The row count is queried and logged after every single insert.
            apiResponseEntities.forEach {
                commentsDao.insert(it)
                Log.d("db size", commentsDao.getCount().toString())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun deleteMediaFilesAssociations(channelId: Long) {
        channelMediaFileDao.deleteForChannelId(channelId)
    }

    private fun deleteMediaItemAssociations(channelId: Long) {
        channelMediaItemDao.deleteForChannelId(channelId)
    }

    private fun deleteMediaFilesSubscribedToOnChannelOnly(
        channelMediaFiles: List<MediaFileDbEntityHome>
    ): Single<List<MediaFileDbEntityHome>> {
        // Deletes every one of the channel's files that the lookup did not return, using list
        // subtraction by equality. Example: for channel files A, B, C and a lookup returning B,
        // rows A and C are deleted. The deletion runs in doOnSuccess, before the value reaches
        // subscribers.
        return mediaFileDao
            .getMediaFilesForMediaFilesId(channelMediaFiles.map { it.id })
            .doOnSuccess { mediaFileDao.delete(channelMediaFiles - it) }
    }

    private fun deleteMediaItemsSubscribedToOneChannelOnly(
        channelMediaItems: List<MediaItemDbEntityHome>
    ): Single<List<MediaItemDbEntityHome>> {
        // Same subtraction as for files: any item of the channel that the lookup does not return
        // is deleted before the Single emits.
        return mediaItemDao
            .getMediaItemsForMediaItemsId(channelMediaItems.map { it.id })
            .doOnSuccess { mediaItemDao.delete(channelMediaItems - it) }
    }

    private fun addAllChannelMediaItems(
        list: MutableList<ChannelMediaItemDbEntityHome>,
        mediaItemApiEntity: MediaItemApiEntity
    ) {
        mediaItemApiEntity.channelIds.forEach {
            list.add(
                ChannelMediaItemDbEntityHome(
                    channelId = it,
                    mediaItemId = mediaItemApiEntity.id
                )
            )
        }
    }

    private fun getTimeFromOldestElement(list: List<Media>): Long {
        // An empty store gives the current time. Otherwise the result is the smallest updatedAt
        // plus one, and the backward shift in getChannelMediaFilesFromApi takes that one away
        // again.
        return if (list.isEmpty()) System.currentTimeMillis() else list.sortedBy { media -> media.updatedAt }[0].updatedAt.plus(
            1
        )
    }

    private fun mergeToMediaList(
        mediaFiles: List<MediaFileDbEntityHome>,
        mediaItems: List<MediaItemDbEntityHome>
    ): List<Media> {
        // Files are added before items, and this order is kept until the caller sorts.
        val mutableList = mutableListOf<Media>()
        mediaFiles.forEach { mutableList.add(mediaMapper.toDomain(it))}
        mediaItems.forEach { mutableList.add(mediaMapper.toDomain(it))}
        return mutableList
    }

    /**
     * Newest first. With -1 the key is updatedAt, while for a single channel it is createdAt.
     */
    private fun sortMedia(media: List<Media>, channelId: Long) =
            media.sortedByDescending { if (channelId == -1L) it.updatedAt else it.createdAt }

}
