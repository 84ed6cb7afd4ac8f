/*
 * Groups the feed screen's view, router, interactor and presenter contracts, each extending its
 * base type in Contracts. The interactor exposes channels and friends as RxJava Flowables that
 * keep emitting, and the sync call as a Single wrapping a Retrofit Response so callers can read
 * the HTTP status as well as the body. Its other methods return nothing, so they report no result
 * to the caller. The view receives channels already mapped to ChannelUiModel.
 */
package com.galbetra.loop.mobile.android.screens.home.feed

import com.galbetra.loop.mobile.android.base.Contracts
import com.galbetra.loop.mobile.android.photo.upload.UploadStateCallback
import com.galbetra.loop.mobile.android.repository.model.api.responses.ChannelMediaApiResponse
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import com.galbetra.loop.mobile.android.repository.model.domain.User

import io.reactivex.Flowable
import io.reactivex.Single

import retrofit2.Response

interface FeedContracts {
    interface View : Contracts.View {
        fun showChannels(channels: List<ChannelUiModel>)
        fun onCancleUpload()
        fun showUploadProgress()
        fun updateUploadProgress(progress: Int, totalNumberFiles: Int, percentageCompleted: Int)
        fun hideUploadProgress()
        /**
         * Overloaded: one variant takes only a count, the other the full user list.
         */
        fun handleMyFamilyIcon(friendCount: Int)
        fun handleMyFamilyIcon(users: List<User>)
        fun sendMessage(users: List<User>)
        fun showServerDownErrorDialog()
        fun callSyncApi()
    }

    interface Router : Contracts.Router {
        fun navigateToHomeScreen()
        fun navigateToMediaDetails()
        fun navigateToPendingInvitationsScreen()

        fun navigateToMyFamily()
        fun navigateToInviteSpouse()
        fun navigateToCreateChannelScreen()
    }

    interface Interactor : Contracts.Interactor {
        fun getAllFriends(): Flowable<List<User>>
        fun observeChannels(): Flowable<List<Channel>>
        fun downloadAndStoreMediaFile(id: Long)
        /**
         * Emits once; the Response wrapper lets callers check the HTTP status before using the
         * body.
         */
        fun callSyncApi(): Single<Response<ChannelMediaApiResponse>>
        fun downloadChannels()
        fun updateChannels()
        fun downloadUsers()
        fun destroyUploadProcess()
        /**
         * Each registered callback should later be passed to unregisterUploadStateCallback with
         * the same instance.
         */
        fun registerUploadStateCallback(callback: UploadStateCallback)
        fun unregisterUploadStateCallback(callback: UploadStateCallback)
    }

    interface Presenter : Contracts.Presenter {
        fun navigateToHomeScreen()

        fun getFriendCount(b: Boolean, limit: Int)

        fun getChannelCount()

        fun callSyncApi()
    }
}
