/*
 * Supplies the share screen's data. Channels come from the channel data provider given at
 * construction, while invitations go through a Retrofit-based InviteApiService.
 */
package com.galbetra.loop.mobile.android.screens.reverseinvitation.selectchannel

import com.galbetra.loop.mobile.android.repository.LoopRepository
import com.galbetra.loop.mobile.android.repository.api.InviteApiService
import com.galbetra.loop.mobile.android.repository.api.RetrofitApiInteractor
import com.galbetra.loop.mobile.android.repository.model.api.requests.ReqInvitation
import com.galbetra.loop.mobile.android.repository.model.api.responses.ReferalCodeResponse
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import io.reactivex.Flowable
import io.reactivex.Single
import retrofit2.CustomServiceCreator

class ChannelsListShareInteractor(private val channelDataProvider: LoopRepository.ChannelDataProvider): ChannelsListShareContracts.Interactor {

    companion object {
        /**
         * The factory asks the repository for a channel data provider, so callers do not have to
         * build one themselves.
         */
        fun create(loopRepository: LoopRepository) : ChannelsListShareInteractor = ChannelsListShareInteractor(
            loopRepository.createChannelDataProvider()
        )
    }

    override fun observeChannels(): Flowable<List<Channel>> {
        return channelDataProvider.observeChannels()
    }

    override fun sendInviteToFriend(request: ReqInvitation): Single<ReferalCodeResponse> {
        // A new RetrofitApiInteractor and a new InviteApiService are created on every call rather
        // than kept in a field, and the resulting Single is returned to the caller unchanged.
        val retrofit = RetrofitApiInteractor().retrofit
        val inviteService = CustomServiceCreator().create(retrofit, InviteApiService::class.java);
        return inviteService.getReferalCode(request)
    }
}
