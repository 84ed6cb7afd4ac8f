/*
 * Declares the MVP contract for the share-channel screen. The view handles progress, the channel
 * list and the result dialogs. The interactor supplies a channel stream and sends an invitation
 * request. The router is empty, and the presenter exposes one share action.
 */
package com.galbetra.loop.mobile.android.screens.my_family.share_channel

import com.galbetra.loop.mobile.android.base.Contracts
import com.galbetra.loop.mobile.android.repository.model.api.requests.ReqInvitation
import com.galbetra.loop.mobile.android.repository.model.api.responses.ReferalCodeResponse
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import io.reactivex.Observable
import io.reactivex.Single

interface ShareChannelContracts {

    interface View : Contracts.View {
        fun hideProgress()

        fun showProgress()

        fun showChannels(channels: List<Channel>)

        fun showSuccessDialog()

        fun showErrorDialog()

    }

    interface Interactor : Contracts.Interactor {
        fun observeChannels(): Observable<List<Channel>>

        /**
         * The share request is modelled as a single ReqInvitation that yields one
         * ReferalCodeResponse.
         */
        fun sendInviteToFriend(request: ReqInvitation): Single<ReferalCodeResponse>

    }

    interface Router : Contracts.Router {
    }

    interface Presenter : Contracts.Presenter {
        /**
         * channelIds lists the channels to share with userId; the activity always passes exactly
         * one.
         */
        fun shareChannelToFriend(userId: String, channelIds: ArrayList<Int>)
    }
}
