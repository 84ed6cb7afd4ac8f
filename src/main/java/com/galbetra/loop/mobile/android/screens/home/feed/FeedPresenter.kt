/*
 * Drives the home feed screen, turning channel and friend streams from FeedInteractor into view
 * updates and router navigation. On attach it downloads users, then either downloads or updates
 * channels depending on a boolean preference, and registers an upload listener that forwards
 * progress to the view. Channel emissions are filtered, mapped to UI models headed by a fixed
 * new-feed entry, and shown. The channel-count and friend-count calls each take only the first
 * emission and then dispose themselves. The comment sync result is written to the database on a
 * coroutine.
 */
package com.galbetra.loop.mobile.android.screens.home.feed

import android.util.Log
import com.galbetra.loop.mobile.android.LoopMobileApp
import com.galbetra.loop.mobile.android.base.mvp.MvpPresenter
import com.galbetra.loop.mobile.android.extensions.applyIoSchedulers
import com.galbetra.loop.mobile.android.extensions.booleanPref
import com.galbetra.loop.mobile.android.extensions.handle
import com.galbetra.loop.mobile.android.extensions.printStackTrace
import com.galbetra.loop.mobile.android.photo.upload.UploadStateCallback
import com.galbetra.loop.mobile.android.repository.model.api.responses.ChannelMediaApiResponse
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import com.galbetra.loop.mobile.android.repository.model.domain.User
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import retrofit2.HttpException
import retrofit2.Response

class FeedPresenter(
    val interactor: FeedInteractor,
    val router: FeedContracts.Router
) : MvpPresenter<FeedContracts.View, FeedContracts.Router>(router), FeedContracts.Presenter {
    /**
     * Holds the one-shot subscription from getChannelCount so its own onNext can dispose it after
     * the first channel list.
     */
    var channelListDisposable: Disposable? = null
    protected var friendListDisposable: Disposable? = null
    private var isUploadCallbackRegistered = false

    /**
     * Bridges upload events to the UI. A fully uploaded file is fetched back and stored locally by
     * the interactor, and the progress callbacks show, update and hide the progress indicator.
     */
    private val uploadStateCallback: UploadStateCallback = object : UploadStateCallback {
        override fun onMediaFileFullyUploaded(mediaFileId: Long) {
            interactor.downloadAndStoreMediaFile(mediaFileId)
        }

        override fun onUploadProgressUpdate(
            uploadProgress: Int,
            totalPhotoCount: Int,
            photoTobeUpload: Int
        ) {
            performUiAction {
                it.updateUploadProgress(uploadProgress, totalPhotoCount, photoTobeUpload)
            }
        }

        override fun onUploadInProgress(
            uploadProgress: Int,
            totalPhotoCount: Int,
            photoTobeUpload: Int
        ) {
            performUiAction {
                it.showUploadProgress()
                it.updateUploadProgress(uploadProgress, totalPhotoCount, photoTobeUpload)
            }
        }

        override fun onUploadToS3Finished() {
            performUiAction {
                it.hideUploadProgress()
            }
        }
    }

    init {
        // With isFamilyClicked set to true and a count of 0, this first friend lookup only updates
        // the family icon and never navigates.
        getFriendCount(true, 0)
    }

    private fun filterData(channelList: List<Channel>): List<Channel> {
        val filterChannelList = ArrayList<Channel>()
        for (channel in channelList) {
            // Channels whose sourceType contains "browse-channel" are left out of the feed list.
            if (!channel.sourceType.contains("browse-channel")) {
                filterChannelList.add(channel)
            }
        }
        return filterChannelList
    }

    override fun onViewAttached() {
        // The flag is set to false after the first full download, so every later attach takes the
        // update path.
        var isFirstEntrance by booleanPref("is_first_entrance", true)
        interactor.downloadUsers()
        if (isFirstEntrance) {
            interactor.downloadChannels()
            isFirstEntrance = false
        } else {
            interactor.updateChannels()
        }
        // Registered once, on the first attach, and unregistered when the screen is destroyed, so
        // progress events reach this presenter while the view is shown.
        if (!isUploadCallbackRegistered) {
            interactor.registerUploadStateCallback(uploadStateCallback)
            isUploadCallbackRegistered = true
        }
    }

    fun refreshChannels() {
        interactor.updateChannels()
    }

    override fun callSyncApi() {
        // The subscription joins the presenter's shared disposables, so it is released together
        // with them.
        disposables += interactor.callSyncApi()
            .applyIoSchedulers()
            .subscribeBy(
                onError = this::handleError,
                onSuccess = this::getCommentsResponse
            )
    }

    private fun getCommentsResponse(commentsChannelSyncApiResponse: Response<ChannelMediaApiResponse>) {
        Log.d("response chanelMediaApi", commentsChannelSyncApiResponse.toString())
        // Only a successful HTTP response is used. A null body or null comments list inserts
        // nothing.
        if (commentsChannelSyncApiResponse.isSuccessful) {
            val commentsChannelSyncApiCallResponse = commentsChannelSyncApiResponse.body()
            // The insert runs on GlobalScope, so it is not tied to the presenter's lifecycle and
            // can finish after the screen is gone.
            GlobalScope.launch {
                //inserting comments in db
                commentsChannelSyncApiCallResponse?.comments?.let {
                    LoopMobileApp.repositoryManager.createCommentsDataProvider()
                        .insertAll(it)
                }
            }
        }
    }

    private fun handleError(error: Throwable) {
        // Only HTTP failures reach the user as a server-down dialog. Any other error is dropped
        // here.
        if (error is HttpException) {
            performUiAction {
                it.showServerDownErrorDialog()
            }
            Log.d("response callSyncApi", error.message.toString())
        }
    }

    private fun prepareChannelModels(channelList: List<Channel>): List<ChannelUiModel> {
        // The new-feed model always comes first, followed by one regular model per channel. For
        // example, 2 channels give 3 models. A null channel name throws.
        return mutableListOf<ChannelUiModel>(ChannelNewFeedUiModel()).apply {
            channelList.forEach { channel ->
                add(ChannelRegularUiModel(channel.id, channel.name!!))
            }
        }
    }

    private fun refreshChannelsOnView(channelList: List<Channel>) {
        val channelModels = prepareChannelModels(filterData(channelList))
        performUiAction {
            it.showChannels(channelModels)
        }
    }

    fun observeChannels() {
        disposables.handle(
            interactor.observeChannels()
                .applyIoSchedulers()
                .subscribeBy(
                    onError = ::printStackTrace,
                    onNext = this::refreshChannelsOnView
                )
        )
    }


    /**
     * Counts channels once and passes the count on with isFamilyClicked false, so getFriendCount
     * picks a navigation target.
     */
    override fun getChannelCount() {
        channelListDisposable = interactor.observeChannels()
            .applyIoSchedulers()
            .subscribeBy(
                onError = ::printStackTrace,
                onNext = { list ->
                    getFriendCount(false, list.size)
                    channelListDisposable?.dispose()
                }
            )
    }

    /**
     * Every friend emission is sent to the view. The isFamilyClicked flag then decides between
     * updating the icon and navigating, and the subscription disposes itself after the first list.
     */
    override fun getFriendCount(isFamilyClicked: Boolean, channelCount: Int) {
        friendListDisposable = interactor.getAllFriends()
            .applyIoSchedulers()
            .subscribeBy(
                onError = ::printStackTrace,
                onNext = { it: List<User> ->
                    performUiAction { view ->
                        view.sendMessage(it)
                    }
                    if (isFamilyClicked) {
                        performUiAction { view ->
                            view.handleMyFamilyIcon(it)
                        }
                    } else {
                        // Goes to invite-spouse only when there is at least one channel and at
                        // most one friend. For example, 2 channels and 1 friend goes to
                        // invite-spouse, while 0 channels always goes to my-family.
                        if (channelCount >= 1 && it.size <= 1) {
                            router?.navigateToInviteSpouse()
                        } else {
                            router?.navigateToMyFamily()
                        }
                    }
                    friendListDisposable?.dispose()
                }
            )
    }

    override fun navigateToHomeScreen() {
        router.navigateToHomeScreen()
    }

    fun onCreateChannelButtonClick() {
        uiTransition {
            it.navigateToCreateChannelScreen()
        }
    }

    fun onInvitesButtonClick() {
        uiTransition {
            it.navigateToPendingInvitationsScreen()
        }
    }

    fun onProgressDialogCrossButtonClick() {
        // The view is told about the cancel before the interactor tears down the upload process.
        performUiAction {
            it.onCancleUpload()
        }
        interactor.destroyUploadProcess()
    }

    override fun onViewDestroy() {
        super.onViewDestroy()
        // Unregisters the listener added in onViewAttached, so upload events stop reaching this
        // presenter, and disposes the interactor's channel-notification subscription.
        interactor.unregisterUploadStateCallback(uploadStateCallback)
        interactor.channelNotificationDisposable.dispose()
    }
}
