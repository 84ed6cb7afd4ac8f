/*
 * Defines the comments screen as view, presenter, interactor and router contracts, each extending
 * its counterpart in Contracts. The presenter requests comments by media id. The interactor
 * returns stored comment entities as a Flowable, stores one entity, and posts a comment as a
 * Single. The view shows either a list or a post response and toggles a loader.
 */
package com.galbetra.loop.mobile.android.screens.comments

import com.galbetra.loop.mobile.android.base.Contracts
import com.galbetra.loop.mobile.android.repository.model.database.CommentsDBEntity
import com.galbetra.loop.mobile.android.screens.comments.model.request.CommentRequest
import com.galbetra.loop.mobile.android.screens.comments.model.response.CommentResponse
import com.galbetra.loop.mobile.android.screens.home.channel.MediaUiModel

import io.reactivex.Single
import io.reactivex.Flowable

interface CommentsContracts {

    interface View : Contracts.View {

        fun getMedia(): MediaUiModel

        fun showLoader()
        fun hideLoader()

        fun handleData(entity: List<CommentsDBEntity>)
        fun handleResponse(response: CommentResponse)
    }

    interface Presenter : Contracts.Presenter {

        fun fetchComments(mediaId: Long)

    }

    interface Interactor : Contracts.Interactor {
        /**
         * A Flowable may emit more than once, so handleData can be called again for each new list.
         */
        fun fetchComments(mediaId: Long): Flowable<List<CommentsDBEntity>>
        fun insertIntoDb(commentsDBEntity: CommentsDBEntity)
        fun postComment(request: CommentRequest): Single<CommentResponse>
    }

    interface Router : Contracts.Router

}
