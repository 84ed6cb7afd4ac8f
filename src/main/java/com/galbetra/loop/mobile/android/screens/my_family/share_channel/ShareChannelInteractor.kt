/*
 * Supplies the share-channel presenter with data from two sources. A repository channel data
 * provider gives the channel list, and an invite API service sends the share request. create()
 * builds the provider from the repository, so callers only pass the repository and the service.
 */
package com.galbetra.loop.mobile.android.screens.my_family.share_channel

import com.galbetra.loop.mobile.android.repository.LoopRepository
import com.galbetra.loop.mobile.android.repository.api.InviteApiService
import com.galbetra.loop.mobile.android.repository.model.api.requests.ReqInvitation
import com.galbetra.loop.mobile.android.repository.model.api.responses.ReferalCodeResponse
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import io.reactivex.Observable
import io.reactivex.Single

class ShareChannelInteractor(
    private val channelDataProvider: LoopRepository.ChannelDataProvider, var apiService: InviteApiService
) : ShareChannelContracts.Interactor {

    companion object {
        fun create(loopRepository: LoopRepository, apiService: InviteApiService): ShareChannelInteractor =
                ShareChannelInteractor(loopRepository.createChannelDataProvider(), apiService)
    }

    /**
     * Converts the provider's stream to an Observable so it matches the interactor contract.
     */
    override fun observeChannels(): Observable<List<Channel>> = channelDataProvider.observeChannels().toObservable()
    /**
     * Sharing a channel goes through the invite service's getReferalCode call; the request is
     * issued when the returned Single is subscribed.
     */
    override fun sendInviteToFriend(request: ReqInvitation): Single<ReferalCodeResponse> = apiService.getReferalCode(request)



}
