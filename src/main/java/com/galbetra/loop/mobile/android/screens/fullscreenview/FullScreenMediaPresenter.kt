/*
 * Drives the full-screen media view. Each public method subscribes to an interactor Single through
 * applyIoSchedulers, sends success to a private handler and failure to handleError, and adds the
 * subscription to disposables1. Delete and hide share mediaId: it is set when the request is
 * subscribed, read when the response arrives and then reset to -1. View calls are wrapped in
 * performUiAction.
 */
package com.galbetra.loop.mobile.android.screens.fullscreenview

import android.util.Log
import com.galbetra.loop.mobile.android.base.mvp.MvpPresenter
import com.galbetra.loop.mobile.android.extensions.applyIoSchedulers
import com.galbetra.loop.mobile.android.repository.model.database.ChannelDbEntity
import com.galbetra.loop.mobile.android.screens.comments.model.request.CommentRequest
import com.galbetra.loop.mobile.android.screens.comments.model.response.CommentResponse
import com.galbetra.loop.mobile.android.screens.fullscreenview.model.response.DeleteMediaFilesResponse
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import retrofit2.Response

class FullScreenMediaPresenter(
    private val activity: FullScreenMediaActivity,
    r: FullScreenMediaContracts.Router,
    private val interactor: FullScreenMediaInteractor
) :
    MvpPresenter<FullScreenMediaContracts.View, FullScreenMediaContracts.Router>(r),
    FullScreenMediaContracts.Presenter {

    var router = r

    protected val disposables1 = CompositeDisposable()

    // -1 while no delete or hide request is pending
    private var mediaId: Long = -1

    /**
     * Shared by delete and hide: both finish by removing the media from both local stores and
     * closing the screen, when the server's status code reports success.
     */
    private fun deleteResponse(response: Response<DeleteMediaFilesResponse>) {
        Log.d("response delete media", "${response.message()}")
        Log.d("response delete media", "${response.body()}")
        // On a non-successful status, local data stays untouched and the screen stays open; only
        // the loader is hidden.
        if (!response.isSuccessful) {
            mediaId = -1
            performUiAction {
                activity.hideLoader()
            }
            return
        }
        // Uses the id captured at subscription, so after hideMedia(42) succeeds, record 42 is
        // removed from both local stores before the screen finishes.
        interactor.deleteMediaFromDB(mediaId)
        mediaId = -1
        performUiAction {
            activity.hideLoader()
            activity.finish()
        }
    }

    private fun getChannelData(entity: ChannelDbEntity) {
        performUiAction {
            activity.showChannelData(entity)
        }
    }

    private fun getCommentsResponse(response: CommentResponse) {
        Log.d("response comments post", "${response.commentsDBEntity}")
        performUiAction {
            activity.handleResponse(response)
            activity.hideLoader()
        }
    }

    /**
     * Serves all four requests and only hides the loader, so the view is given no error detail. It
     * also hides the loader for requests that never showed it.
     */
    private fun handleError(e: Throwable?){
        Log.d("response comments post","${e?.message}")
        performUiAction {
            activity.hideLoader()
        }
    }

    fun deleteMedia(id: Long){
        performUiAction {
            activity.showLoader()
        }
        // doOnSubscribe records the id before the request runs, so deleteResponse finds it already
        // set when the response comes back.
        interactor.deleteMedia(id).applyIoSchedulers().doOnSubscribe {
            mediaId = id
        }.subscribeBy(
            onError = { handleError(it) },
            onSuccess = { deleteResponse(it) }).addTo(disposables1)
    }

    fun getChannelDataFromId(id: Long?) {
        // The !! throws NullPointerException right away for a null id, before any lookup starts.
        interactor.getById(id!!).applyIoSchedulers().subscribeBy(
            onError = { handleError(it) },
            onSuccess = { getChannelData(it) }
        ).addTo(disposables1)
    }

    /**
     * Follows the same path as deleteMedia; only the server call differs, and success also closes
     * the screen.
     */
    fun hideMedia(id: Long) {
        performUiAction {
            activity.showLoader()
        }
        interactor.hideMedia(id).applyIoSchedulers().doOnSubscribe {
            mediaId = id
        }.subscribeBy(
            onError = { handleError(it) },
            onSuccess = { deleteResponse(it) }).addTo(disposables1)
    }

    /**
     * Shows no loader, though both the success and error paths call hideLoader.
     */
    fun postComments(request: CommentRequest) {
        interactor.postComment(request).applyIoSchedulers().subscribeBy(
            onError = { handleError(it)},
            onSuccess = { getCommentsResponse(it) }
        ).addTo(disposables1)
    }
}
