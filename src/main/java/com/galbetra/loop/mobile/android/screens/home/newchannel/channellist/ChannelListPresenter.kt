/*
 * Loads a channel's media, contributors, friends and account data through the interactor, then
 * hands each result to the view inside performUiAction. Most Rx chains go into the inherited
 * disposables, but the media stream is kept in its own field so a new fetch can replace it.
 * Attaching the view fetches media when the activity reports a channel id other than -1, and it
 * registers the upload callback. Detaching disposes the media stream and unregisters the callback.
 * A finished upload triggers a download of that file and a media refetch one second later.
 */
package com.galbetra.loop.mobile.android.screens.home.newchannel.channellist

import android.os.Handler
import android.os.Looper
import com.galbetra.loop.mobile.android.base.mvp.MvpPresenter
import com.galbetra.loop.mobile.android.extensions.applyIoSchedulers
import com.galbetra.loop.mobile.android.extensions.handle
import com.galbetra.loop.mobile.android.extensions.printStackTrace
import com.galbetra.loop.mobile.android.photo.upload.UploadStateCallback
import com.galbetra.loop.mobile.android.repository.mapper.MediaMapper
import com.galbetra.loop.mobile.android.repository.model.database.UserDbEntity
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import com.galbetra.loop.mobile.android.repository.model.domain.MediaWithUsers
import com.galbetra.loop.mobile.android.repository.model.domain.User
import com.galbetra.loop.mobile.android.screens.account.UserAccountModel
import com.instabug.crash.CrashReporting
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy

class ChannelListPresenter(
    private val activity: ChannelListActivity,
    private val interactor: ChannelListContract.Interactor,
    var router: ChannelListContract.Router,
    private val mediaMapper: MediaMapper
) : MvpPresenter<ChannelListContract.View, ChannelListContract.Router>(router),
    ChannelListContract.Presenter {

    /**
     * Registered in onViewAttached and removed in onViewDetached, so it is only active while a
     * view is attached; the progress and S3 callbacks only print.
     */
    private val uploadStateCallback = object : UploadStateCallback {
        override fun onUploadInProgress(
            uploadProgress: Int,
            totalPhotoCount: Int,
            photoTobeUpload: Int
        ) {
            performUiAction {
                println("--> onUploadInProgress Progress $uploadProgress Total count ${totalPhotoCount} photo to upload $photoTobeUpload")
            }
        }

        override fun onUploadToS3Finished() {
            performUiAction {
                println("--> onUploadToS3Finished")
            }
        }

        override fun onUploadProgressUpdate(
            uploadProgress: Int,
            totalPhotoCount: Int,
            photoTobeUpload: Int
        ) {
            println("--> onUploadProgressUpdate Progress $uploadProgress Total count ${totalPhotoCount} photo to upload $photoTobeUpload")
        }

        override fun onMediaFileFullyUploaded(mediaFileId: Long) {
            interactor.downloadAndStoreMediaFile(mediaFileId)
            println("--> onMediaFileFullyUploaded mediaFileId $mediaFileId")
            // Posted to the main looper with a 1000 ms delay, and the channel id is read only when
            // the task runs, so a -1 at that point skips the refetch.
            Handler(Looper.getMainLooper()).postDelayed({
                if (activity.channelId() != -1L) {
                    fetchMedia(activity.channelId())
                }
            }, 1000)
        }
    }

    /**
     * Held apart from disposables so fetchMedia can cancel just the previous media stream. It is
     * null until the first fetch.
     */
    private var fetchMediaDisposable: Disposable? = null

    override fun downloadMediaFilesNextPage(channelId: Long, isRefresh: Boolean) {
        interactor.downloadMediaFilesNextPage(channelId, isRefresh)
    }

    override fun channelDetailsSettings(channel: Channel) {
        router.navigateToChannelDetailsScreen(channel)
    }

    override fun getContributorList(contributorIds: String) {
        // The ids are passed as one string; the view gets the users through showContributorList,
        // and errors are only printed.
        disposables += interactor.getUsersForUids(contributorIds)
            .applyIoSchedulers()
            .subscribeBy(onError = ::printStackTrace, onSuccess = ::setContributorData)
    }

    fun getFriends() {
        // Subscribed with onNext, so each emission of friends replaces the view's list data.
        disposables += interactor.getAllFriends()
            .applyIoSchedulers()
            .doOnError { it.message }
            .subscribeBy(onError = ::printStackTrace, onNext = ::setUserData)
    }

    /**
     * Each call disposes the previous fetchMediaDisposable before replacing it, and
     * onViewDetached disposes the latest. No schedulers are applied here, so it runs on
     * whatever threads interactor.downloadMedia uses.
     */
    fun fetchMedia(channelId: Long) {
        fetchMediaDisposable?.dispose()
        fetchMediaDisposable = interactor.downloadMedia(channelId).subscribeBy(
            onError = ::printStackTrace,
            onNext = ::onMediaFetched
        )
    }

    override fun onViewAttached() {
        super.onViewAttached()
        // -1 marks a missing channel id, so no fetch is started.
        if (activity.channelId() != -1L) {
            fetchMedia(activity.channelId())
        }
        interactor.registerUploadStateCallback(uploadStateCallback)
    }

    /**
     * The permission-denied dialog is shown when the gallery fetch completes, while errors are
     * only printed. No schedulers are applied here.
     */
    override fun onBottomCameraClick() {
        disposables.handle(
            interactor.fetchPhotosFromGallery(activity.channelId())
                .subscribeBy(
                    onError = { it.printStackTrace() },
                    onComplete = ::showPermissionRationale
                )
        )
    }

    private fun onMediaFetched(users: MediaWithUsers) {
        // The mapping runs outside performUiAction, on whatever thread the media stream emits on.
        val mediaUiModels = mediaMapper.toUiModel(users, false)
        performUiAction {
            showMediaItems(mediaUiModels)
        }
    }

    private fun setContributorData(users: List<UserDbEntity>) {
        performUiAction { showContributorList(users) }
    }

    private fun setUserData(users: List<User>) {
        performUiAction { setListData(users) }
    }

    private fun showPermissionRationale() {
        performUiAction { showSendPhotoPermissionDeniedDialog() }
    }

    /**
     * Unlike the other loads, failures here are reported through CrashReporting.reportException
     * instead of being printed.
     */
    fun fetchUserAccountData() {
        disposables.handle(
            interactor
                .fetchUserData()
                .applyIoSchedulers()
                .subscribeBy(CrashReporting::reportException) { showUserAccountData(it) }
        )
    }

    private fun showUserAccountData(model: UserAccountModel) {
        performUiAction { showUserAccountData(model) }
    }

    override fun onViewDetached() {
        // Only the media stream and the callback are released here; chains held in disposables are
        // left alone.
        fetchMediaDisposable?.dispose()
        interactor.unregisterUploadStateCallback(uploadStateCallback)
    }
}
