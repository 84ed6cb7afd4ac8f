/*
 * Declares the contracts for the channel-sharing screen. The interactor streams channels and sends
 * the invitation request. The presenter checks and shares the chosen channel ids and names. The
 * view shows channels, the user's name and id, and toasts. The router moves on to channel
 * creation, channel details or joining.
 */
package com.galbetra.loop.mobile.android.screens.reverseinvitation.selectchannel

import com.galbetra.loop.mobile.android.base.Contracts
import com.galbetra.loop.mobile.android.repository.model.api.requests.ReqInvitation
import com.galbetra.loop.mobile.android.repository.model.api.responses.ReferalCodeResponse
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import io.reactivex.Flowable
import io.reactivex.Single

interface ChannelsListShareContracts {


    interface View: Contracts.View {
        fun showChannels(channels: List<Channel>)
        val userName:String
        val userId_2:String
        fun showToast(message: String)
    }

    interface Router: Contracts.Router {
        fun navigateToCreateChannelScreen()
        fun navigateToCreateFirstChannelPopupActivity()
        fun navigateToDetailScreen(channel: Channel)
        fun navigateToJoinLoopActivity(channels: ArrayList<Channel>)
    }

    interface Presenter: Contracts.Presenter {
        fun checkChannelsList(ids: List<Int>?):Boolean
        fun shareChannels(channelIdsList: List<Int>?, channelNameList: List<String>?)
        fun showProgress()
        fun hideProgress()
    }

    interface Interactor: Contracts.Interactor {
        fun observeChannels(): Flowable<List<Channel>>
        /**
         * A Single yields either exactly one referral-code response or one error per request.
         */
        fun sendInviteToFriend(request: ReqInvitation): Single<ReferalCodeResponse>
    }
}
