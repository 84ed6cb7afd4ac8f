/*
 * Declares the MVP contract for the channel detail screen. View is what the activity implements
 * and the presenter calls. Interactor supplies data as RxJava Singles taken from the API, the
 * local database and the launching Intent. Router performs navigation with a Channel, and
 * Presenter adds nothing beyond the base contract.
 */
package com.galbetra.loop.mobile.android.screens.channelDetailSetting

import com.galbetra.loop.mobile.android.base.Contracts
import com.galbetra.loop.mobile.android.repository.model.api.entities.FrameApiEntity
import com.galbetra.loop.mobile.android.repository.model.api.entities.UserApiEntity
import com.galbetra.loop.mobile.android.repository.model.api.requests.RenameChannnelRequest
import com.galbetra.loop.mobile.android.repository.model.api.responses.RenameChannelResponse
import com.galbetra.loop.mobile.android.repository.model.api.responses.UserApiResponse
import com.galbetra.loop.mobile.android.repository.model.database.UserDbEntity
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import com.galbetra.loop.mobile.android.repository.model.domain.Frame
import com.galbetra.loop.mobile.android.screens.account.UserAccountModel

import io.reactivex.Single

import retrofit2.Response

interface ChannelDetailContracts {

    interface View : Contracts.View {

        fun showUserAccountData(userAccount: UserAccountModel)
        fun showProgress()
        fun hideProgress()
        fun setChannelData(channelDataModel: Channel)
        fun showDialogNetUnAvaible()
        fun setListData(listUserData: List<UserDbEntity>)
        fun showFrames(frames: List<Frame>, frameSubscribed: List<String>, channelId: Long)
        fun setRenameAlbumName(channelName: String)
        fun openRenameWarning(channel: Channel)
    }

    interface Presenter : Contracts.Presenter {
    }

    interface Interactor : Contracts.Interactor {
        fun getChannelFromIntent(): Channel
        fun fetchUserData(): Single<UserAccountModel>
        fun getCurrentUser(): Single<UserApiResponse>
        /**
         * The Response wrapper lets callers check the HTTP status, since the body itself is Unit.
         */
        fun deleteChannel(user: UserApiEntity): Single<Response<Unit>>
        fun getFrames(): Single<List<Frame>>
        fun getSubscribedFrames(): Single<List<FrameApiEntity>>
        /**
         * Returns nothing, so callers cannot observe the outcome of the refresh through this
         * contract.
         */
        fun refreshChannels()
        /**
         * Takes the contributor uid string as stored on the channel, not a list; the
         * implementation parses it.
         */
        fun getUsersForUids(channelUid: String): Single<List<UserDbEntity>>
        fun renameChannel(channelId: Long, request: RenameChannnelRequest): Single<Response<RenameChannelResponse>>
    }

    interface Router : Contracts.Router {
        fun navigateToViewPhotos(channel: Channel)
        fun navigateToContributorListing(channel: Channel)
        fun navigateToJoinLoopActivity(channel: Channel)
    }
}
