/*
 * Fulfils the settings Interactor contract by passing each call straight through to a
 * collaborator. It keeps no state of its own: sign-out goes to SignOutCaller, friends to the user
 * provider's stream, and channels to a one-time channel query.
 */
package com.galbetra.loop.mobile.android.screens.home.settings

import android.content.Context

import com.galbetra.loop.mobile.android.repository.LoopRepository
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import com.galbetra.loop.mobile.android.repository.model.domain.User

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.Flowable

class SettingsInteractor(
    private val signOutCaller: SignOutCaller, private val channelDataProvider: LoopRepository.ChannelDataProvider,
    private val usersDataProvider: LoopRepository.UsersDataProvider
) :
    SettingsContracts.Interactor {
    override fun signUserOut(context: Context): Completable = signOutCaller.signUserOut(context)
    override fun getAllFriends(): Flowable<List<User>> = usersDataProvider.observeUsers()
    /**
     * Uses observeChannelsOnce so the contract's Single receives one channel list rather than a
     * live stream.
     */
    override fun observeChannels(): Single<List<Channel>> = channelDataProvider.observeChannelsOnce()
}
