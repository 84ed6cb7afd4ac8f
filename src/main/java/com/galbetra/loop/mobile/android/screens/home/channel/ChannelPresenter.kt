/*
 * Drives a channel screen: it loads friends, streams that media to the view and posts comments
 * through the interactor. Each media emission from interactor.downloadMedia goes through
 * onMediaFetched into a subject debounced by 500 ms, then is mapped and shown on the main thread.
 * An empty mapped list triggers a fresh media download. getFriends feeds setUserData, which
 * restarts the media stream and then shows the user list. The media subscription sits in its own
 * field so it can be replaced or cancelled on detach, apart from the other subscriptions.
 */
package com.galbetra.loop.mobile.android.screens.home.channel

import android.app.Activity
import android.util.Log
import com.galbetra.loop.mobile.android.base.mvp.MvpPresenter
import com.galbetra.loop.mobile.android.extensions.applyIoSchedulers
import com.galbetra.loop.mobile.android.extensions.handle
import com.galbetra.loop.mobile.android.extensions.printStackTrace
import com.galbetra.loop.mobile.android.repository.mapper.MediaMapper
import com.galbetra.loop.mobile.android.repository.model.domain.MediaWithUsers
import com.galbetra.loop.mobile.android.repository.model.domain.User
import com.galbetra.loop.mobile.android.screens.account.UserAccountModel
import com.galbetra.loop.mobile.android.screens.comments.model.request.CommentRequest
import com.galbetra.loop.mobile.android.screens.comments.model.response.CommentResponse
import com.instabug.crash.CrashReporting
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import rx.subjects.PublishSubject
import rx.subjects.Subject
import java.util.concurrent.TimeUnit

class ChannelPresenter(
    private val activity: Activity,
    private val channelFragment: ChannelFragment,
    val interactor: ChannelInteractor,
    private val channelId: Long,
    val mediaMapper: MediaMapper,
    router: ChannelContracts.Router
) :
    MvpPresenter<ChannelContracts.View, ChannelContracts.Router>(router),
    ChannelContracts.Presenter {

    /**
     * Holds the single live media subscription; fetchMedia replaces it and onViewDetached disposes
     * it.
     */
    private var fetchMediaDisposable: Disposable? = null
    private var lastMediaUiModel: List<MediaUiModel>? = null
    // Serialized: onMediaFetched is called from several threads, and debounce takes one call at a time.
    private val newMediafetchedThrottle: Subject<MediaWithUsers, MediaWithUsers> = PublishSubject.create<MediaWithUsers>().toSerialized()

    /**
     * Holds only the comment-post subscriptions started by postComments.
     */
    protected val disposables1: CompositeDisposable = CompositeDisposable()

    override fun gotoTryingToSetupLoop() {
        uiTransition { it.navigateToTryingToSetupLoop() }
    }

    init {
        // Bursts of fetched media collapse into a single UI update
        newMediafetchedThrottle
            .debounce(500, TimeUnit.MILLISECONDS)
            .subscribe {
                // Debounce emits off the main thread, so the mapping and view update are moved
                // onto Dispatchers.Main.
                CoroutineScope(Dispatchers.Main).launch {
                    val mediaUiModel = mediaMapper.toUiModel(it, true)
                    // Inside this lambda, it is the view, not the fetched MediaWithUsers.
                    performUiAction { it.showMediaItems(mediaUiModel) }
                    // An empty result asks the interactor to download media files; new emissions
                    // then arrive through onMediaFetched again.
                    if (mediaUiModel.isEmpty()) {
                        interactor.downloadMediaFiles()
                    }
                    Log.d("++++++++++", "+++++++++++++++++mediaUiModel  ${mediaUiModel.size}")
                }
            }
    }

    /**
     * isToTop is true when the list is scrolled to the top and false when scrolled to the bottom.
     */
    private fun downloadNextPage(isToTop: Boolean) {
        interactor.downloadMediaFilesNextPage(channelId, isToTop)
    }

    private fun getCommentsResponse(t: CommentResponse) {
        Log.d("response comments post", t.commentsDBEntity.toString())
        // The view argument is ignored; the response goes straight to channelFragment.
        performUiAction {
            channelFragment.handleResponse(t)
        }
    }

    private fun handleError(t: Throwable?) {
        Log.d("response comments post", t?.message.toString())
    }

    private fun onMediaFetched(it: MediaWithUsers) {

        Log.d("++++++++++", "+++++++++++++++++mediaUiModel  $it")
        // Every emission is pushed here, so a burst within 500 ms produces one UI update with the
        // last value.
        newMediafetchedThrottle.onNext(it)
    }

    private fun setUserData(users: List<User>) {
        Log.d("++++++++++", "+++++++++++++++++setUserData")
        // Each new friends list restarts media loading before the list is shown.
        lastMediaUiModel = null
        // The argument shadows the constructor's channelId, so -1 is what reaches
        // interactor.downloadMedia.
        fetchMedia(-1)
        performUiAction { it.setListData(users) }
    }

    override fun onScrolledPageToBottom() {
        downloadNextPage(false)
    }

    override fun onScrolledPageToTop() {
        downloadNextPage(true)
    }

    private fun showUserAccountData(model: UserAccountModel) {
        performUiAction { it.showUserAccountData(model) }
    }

    override fun onViewDetached() {
        // Only the media fetch is cancelled here; the debounce subscription and the composite
        // disposables are not touched by this method.
        fetchMediaDisposable?.dispose()
    }

    /**
     * Disposes the previous subscription before storing the new one, so onViewDetached cancels
     * the only active fetch.
     */
    fun fetchMedia(channelId: Long) {
        fetchMediaDisposable?.dispose()
        fetchMediaDisposable =
            interactor.downloadMedia(channelId)
                .subscribeBy(onNext = { onMediaFetched(it) }, onError = {
                    printStackTrace(it)
                })
    }

    fun fetchUserAccountData() {
        // Errors are sent to crash reporting; a successful result is shown on the view.
        handle(
            disposables,
            interactor.fetchUserData()
                .applyIoSchedulers()
                .subscribeBy(
                    onError = {
                        CrashReporting.reportException(it)
                    }, onSuccess = { showUserAccountData(it) }
                )
        )
    }

    fun getFriends() {
        // Every list emitted by getAllFriends goes to setUserData, so each emission also restarts
        // the media fetch.
        disposables += interactor.getAllFriends().applyIoSchedulers().doOnError {
            it.message
        }
            .subscribeBy(onError = {
                printStackTrace(it)
            }, onNext = {
                setUserData(it)
            })
    }

    fun navigateToCreateChannelScreen() {
        uiTransition { it.navigateToCreateChannelScreen() }
    }

    fun postComments(request: CommentRequest) {
        // Failures are only logged through handleError; a successful response is passed to the
        // fragment.
        disposables1 += interactor.postComment(request).applyIoSchedulers().subscribeBy(
            onError = {
                handleError(it)
            },
            onSuccess = {
                getCommentsResponse(it)
            }
        )
    }
}
