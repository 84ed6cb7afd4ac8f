/*
 * Implements the comments interactor by passing each call to one source. Reads go to a comments
 * data provider from the app-wide repositoryManager, single-entity writes go to the injected
 * MediaProviderHome, and posts go to CommentsApiService. It keeps no state beyond its constructor
 * arguments.
 */
package com.galbetra.loop.mobile.android.screens.comments

import com.galbetra.loop.mobile.android.LoopMobileApp
import com.galbetra.loop.mobile.android.repository.LoopRepository
import com.galbetra.loop.mobile.android.repository.api.CommentsApiService
import com.galbetra.loop.mobile.android.repository.model.database.CommentsDBEntity
import com.galbetra.loop.mobile.android.screens.comments.model.request.CommentRequest
import com.galbetra.loop.mobile.android.screens.comments.model.response.CommentResponse

import io.reactivex.Single
import io.reactivex.Flowable

class CommentsInteractor(

    val activity: CommentsActivity,
    private val mediaProvider: LoopRepository.MediaProviderHome,
    val apiService: CommentsApiService
) : CommentsContracts.Interactor {


    override fun fetchComments(mediaId: Long): Flowable<List<CommentsDBEntity>> {
        // The provider is requested from repositoryManager on every call, not injected like the
        // other two sources.
        val repository = LoopMobileApp.repositoryManager.createCommentsDataProvider()
        return repository.fetchComments(mediaId)
    }

    override fun insertIntoDb(commentsDBEntity: CommentsDBEntity) {
        mediaProvider.insertComments(commentsDBEntity)
    }

    override fun postComment(request: CommentRequest): Single<CommentResponse> {
        // No scheduler or error handling is applied here, so the caller picks threads and handles
        // failures when subscribing.
        val postComment = apiService.postComment(request)
        return postComment
    }

    companion object {
        fun create(
            activity: CommentsActivity,
            mediaProvider: LoopRepository.MediaProviderHome,
            apiService: CommentsApiService
        ): CommentsInteractor = CommentsInteractor(activity, mediaProvider, apiService)
    }
}
