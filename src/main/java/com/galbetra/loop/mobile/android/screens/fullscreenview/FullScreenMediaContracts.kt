/*
 * Declares the roles of the full-screen media screen's presenter pattern. The interactor returns
 * Rx Singles for the server delete and hide calls, the channel lookup and comment posting, while
 * its local delete and insert calls return nothing. The view exposes loader toggles and result
 * callbacks for the presenter to drive. Router and Presenter add nothing to their base contracts.
 */
package com.galbetra.loop.mobile.android.screens.fullscreenview

import com.galbetra.loop.mobile.android.base.Contracts
import com.galbetra.loop.mobile.android.repository.model.database.ChannelDbEntity
import com.galbetra.loop.mobile.android.repository.model.database.CommentsDBEntity
import com.galbetra.loop.mobile.android.screens.comments.model.request.CommentRequest
import com.galbetra.loop.mobile.android.screens.comments.model.response.CommentResponse
import com.galbetra.loop.mobile.android.screens.fullscreenview.model.response.DeleteMediaFilesResponse
import io.reactivex.Single
import retrofit2.Response

interface FullScreenMediaContracts {

    interface Interactor : Contracts.Interactor {
        /**
         * Yields the whole Retrofit Response, so callers judge success from its status code
         * instead of from an error signal.
         */
        fun deleteMedia(id: Long): Single<Response<DeleteMediaFilesResponse>>
        /**
         * Returns Unit, so the work runs on whichever thread calls it.
         */
        fun deleteMediaFromDB(id: Long)
        fun getById(id: Long): Single<ChannelDbEntity>
        fun hideMedia(id: Long): Single<Response<DeleteMediaFilesResponse>>
        fun insertIntoDb(commentsDBEntity: CommentsDBEntity)
        fun postComment(request: CommentRequest): Single<CommentResponse>
    }

    interface Router : Contracts.Router

    interface View : Contracts.View {
        fun handleResponse(response: CommentResponse)
        fun hideLoader()
        fun showChannelData(channelDbEntity: ChannelDbEntity)
        fun showLoader()
        fun showSkipDialog()
    }

    interface Presenter : Contracts.Presenter
}
