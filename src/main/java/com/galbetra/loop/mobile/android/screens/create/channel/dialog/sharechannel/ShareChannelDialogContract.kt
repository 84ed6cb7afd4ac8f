/*
 * MVP contract for the share-channel dialog. The View takes the friend list and progress and
 * dismiss commands; the Router has two exits, a confirmation screen or an SMS/mail sharing screen
 * that also needs a referral code and a title. The Presenter adds only the skip action to the base
 * contract, and the Interactor supplies the current account, a friend stream and the invite call
 * that returns a referral code.
 */
package com.galbetra.loop.mobile.android.screens.create.channel.dialog.sharechannel

import com.galbetra.loop.mobile.android.base.Contracts
import com.galbetra.loop.mobile.android.repository.model.api.requests.ReqInvitation
import com.galbetra.loop.mobile.android.repository.model.api.responses.ReferalCodeResponse
import com.galbetra.loop.mobile.android.repository.model.domain.User
import com.galbetra.loop.mobile.android.screens.account.UserAccountModel
import io.reactivex.Single
import io.reactivex.Flowable

interface ShareChannelDialogContract {

    interface View : Contracts.View {
        fun setListData(allUser: List<User>)
        fun hideProgress()
        fun showProgress()
        fun dismissDialog()
    }

    interface Router : Contracts.Router {
        fun navigateToSharingViaSmsOrMailScreen(
            isNavigateToConfirmation: Boolean,
            channelName: String,
            channelId: Long,
            thumbnailUri: String,
            referralCode: String,
            title: String
        )

        fun navigateToConfirmationScreen(channelId: Long, thumbnailUri: String)
    }

    interface Presenter : Contracts.Presenter {
        fun onSkipClick(channelId: Long, thumbnailUri: String)
    }

    interface Interactor : Contracts.Interactor {
        fun fetchUserData(): Single<UserAccountModel>
        /**
         * A `Flowable`, so it may emit several lists; each one handed to `setListData` replaces
         * the shown list and the selection.
         */
        fun getAllFriends(): Flowable<List<User>>
        fun sendInviteToFriend(request: ReqInvitation): Single<ReferalCodeResponse>
    }

}
