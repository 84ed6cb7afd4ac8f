/*
 * Serves comment lists for a content item straight from the local comments DAO. Reads come back
 * either as a long-lived Flowable or as one-shot Single queries. A single insert is written first
 * and then answered with the full comment query for the same content, so callers receive the
 * stored list rather than the row they passed in.
 */
package com.galbetra.loop.mobile.android.repository.providers

import com.galbetra.loop.mobile.android.repository.LoopRepository
import com.galbetra.loop.mobile.android.repository.api.DataApiService
import com.galbetra.loop.mobile.android.repository.database.dao.CommentsDao
import com.galbetra.loop.mobile.android.repository.mapper.MediaMapper
import com.galbetra.loop.mobile.android.repository.model.database.CommentsDBEntity

import io.reactivex.Single
import io.reactivex.Flowable

class CommentsDataProviderImpl(
        private val commentsDao: CommentsDao,
        private val dataApiService: DataApiService,
        private val mediaMapper: MediaMapper
) : LoopRepository.CommentsDataProvider {
    /**
     * Unlike the Single queries below, this returns the DAO's Flowable for one content id.
     */
    override fun fetchComments(contentId: Long): Flowable<List<CommentsDBEntity>> =
            commentsDao.subscribeComments(contentId)

    /**
     * The DAO insert runs at call time, before the Single is even built, so subscribing to the
     * result only repeats the read and never repeats the write.
     */
    override fun insert(commentsDBEntity: CommentsDBEntity): Single<List<CommentsDBEntity>> {
        commentsDao.insert(commentsDBEntity)
        // This uses the comment's own contentId, so the returned list always belongs to the
        // content the new comment was added to.
        return observeCommentsAll(commentsDBEntity.contentId)
    }

    override fun insertAll(commentsDBEntity: List<CommentsDBEntity>) {
        commentsDao.insertAll(commentsDBEntity)
    }


    override fun observeAllComments(): Flowable<List<CommentsDBEntity>> =
            commentsDao.observeAllComments()

    /**
     * This maps to the DAO's "newest updated" query. The plain name here hides that ordering.
     */
    override fun observeComments(contentId: Long): Single<List<CommentsDBEntity>> =
            commentsDao.observeNewestUpdatedComments(contentId)


    override fun observeCommentsAll(contentId: Long): Single<List<CommentsDBEntity>> =
            commentsDao.observeNewestUpdatedCommentsAll(contentId)

    /**
     * The count comes from the DAO's count query directly, so callers need not load the rows to
     * size them.
     */
    override fun observeCommentsAllCount(contentId: Long): Single<Int> =
            commentsDao.observeNewestUpdatedCommentsCount(contentId)


}
