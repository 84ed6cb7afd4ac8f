/*
 * Contracts for the friend list invite screen. The view only toggles a progress overlay and
 * receives the user list. The presenter takes the share and friend clicks, each with the channel
 * ids, and also handles SMS, email and activity results. The interactor supplies friends as a
 * stream and the invite and account data as single results.
 */
package com.galbetra.loop.mobile.android.screens.invitations.invite_friends.friend_list

import android.content.Intent

import com.galbetra.loop.mobile.android.base.Contracts
import com.galbetra.loop.mobile.android.repository.model.api.requests.ReqInvitation
import com.galbetra.loop.mobile.android.repository.model.api.responses.ReferalCodeResponse
import com.galbetra.loop.mobile.android.repository.model.domain.User
import com.galbetra.loop.mobile.android.screens.account.UserAccountModel

import io.reactivex.Flowable
import io.reactivex.Single

import java.util.ArrayList

interface FriendListContracts {

    interface View : Contracts.View {
        fun showProgress()
        fun hideProgress()
        fun setListData(allUser: List<User>)
    }

    interface Router : Contracts.Router{
        fun navigateToSelectChannelActivity(message: String, sms : Boolean, email :Boolean)
    }

    interface Presenter : Contracts.Presenter {

        fun onShareViaMsgClicked(channelIds: ArrayList<Int>)
        fun onShareViaEmailClicked(channelIds: ArrayList<Int>)
        fun onFriendsClicked(uid: String, channelIds: ArrayList<Int>)
        fun fireSmsIntent(msg:String)
        fun fireEmailIntent(msg: String)
        fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    }

    interface Interactor : Contracts.Interactor {
        /**
         * A Flowable can emit more than once, so the friend list may arrive repeatedly; the two
         * Single calls give one value or an error.
         */
        fun getAllFriends(): Flowable<List<User>>
        fun sendInviteToFriend(inviteUserBody: ReqInvitation): Single<ReferalCodeResponse>
        fun fetchUserData(): Single<UserAccountModel>


    }
}
