/*
 * Loads a post's comments and posts new ones, running each interactor call through
 * applyIoSchedulers and handing results to the view inside performUiAction. fetchComments
 * subscribes to a stream of comment lists and passes each non-empty list to the view's handleData.
 * postComments shows a loader when the request is subscribed, hides it on success or error, and
 * then passes the response to handleResponse. Fetch subscriptions go to the disposables container
 * passed to handle, while post subscriptions build up in a separate disposables1 container.
 */
package com.galbetra.loop.mobile.android.screens.comments

import android.util.Log

import com.galbetra.loop.mobile.android.base.mvp.MvpPresenter
import com.galbetra.loop.mobile.android.extensions.applyIoSchedulers
import com.galbetra.loop.mobile.android.extensions.handle
import com.galbetra.loop.mobile.android.extensions.printStackTrace
import com.galbetra.loop.mobile.android.repository.model.database.CommentsDBEntity
import com.galbetra.loop.mobile.android.screens.comments.model.request.CommentRequest
import com.galbetra.loop.mobile.android.screens.comments.model.response.CommentResponse

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy

class CommentsPresenter(private val activity: CommentsActivity,
                        router: CommentsContracts.Router,
                        private val interactor: CommentsInteractor) : MvpPresenter<CommentsContracts.View, CommentsContracts.Router>(router), CommentsContracts.Presenter {

    var router: CommentsContracts.Router = router

    /**
     * Collects only the subscriptions made by postComments, apart from the container that
     * fetchComments uses.
     */
    protected val disposables1 = CompositeDisposable()

    private fun getCommentsResponse(response: CommentResponse) {
        Log.d("response comments post", response.commentsDBEntity.toString())
        performUiAction {
            val result = response
            it.handleResponse(result)
        }
    }

    private fun handleError(e: Throwable?) {
        // Errors from posting are only logged, after the loader has already been hidden.
        Log.d("response comments post", e?.message.toString())
    }

    override fun fetchComments(postId: Long) {
        handle(disposables, interactor.fetchComments(postId).applyIoSchedulers()
                .subscribeBy(onError = ::printStackTrace,
                        onNext = ::updateComments))
    }

    /**
     * Empty lists are dropped, so the view keeps its current data instead of being given an empty
     * result.
     */
    fun updateComments(list: List<CommentsDBEntity>) {
        if (list.isNotEmpty()) {
            performUiAction {
                val result = list
                it.handleData(result)
            }
        }
    }

    fun postComments(request: CommentRequest) {
        disposables1 += interactor.postComment(request)
                .applyIoSchedulers()
                .doOnSubscribe {
                    // Runs when the subscription starts, so the loader is visible for the whole
                    // request.
                    performUiAction {
                        it.showLoader()
                    }
                }
                .doOnSuccess { performUiAction { it.hideLoader() } }
                .doOnError { performUiAction { it.hideLoader() } }
                .subscribeBy(onError = ::handleError, onSuccess = ::getCommentsResponse)
    }

}
