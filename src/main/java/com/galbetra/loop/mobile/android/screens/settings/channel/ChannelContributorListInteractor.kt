/*
 * Supplies the contributor list screen with the user records of one channel's contributors. The
 * channel and the users data provider are fixed at construction. getUsersForUids converts the
 * channel's contributors_uids with Converters.fromString, hands the result to the provider's
 * database lookup and returns that Single unchanged.
 */
package com.galbetra.loop.mobile.android.screens.settings.channel

import com.galbetra.loop.mobile.android.extensions.Converters
import com.galbetra.loop.mobile.android.repository.LoopRepository
import com.galbetra.loop.mobile.android.repository.model.database.UserDbEntity
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import com.galbetra.loop.mobile.android.screens.channelDetailSetting.ChannelContributorListing.ChannelContributorListContracts
import io.reactivex.Single

class ChannelContributorListInteractor(
    private val channel: Channel,
    private val usersDataProvider: LoopRepository.UsersDataProvider
) : ChannelContributorListContracts.Interactor {

    companion object {
        /**
         * Factory that only forwards both arguments to the constructor.
         */
        fun create(
            channel: Channel,
            usersDataProvider: LoopRepository.UsersDataProvider
        ): ChannelContributorListInteractor {
            return ChannelContributorListInteractor(
                channel,
                usersDataProvider
            )
        }
    }

    override fun getUsersForUids(): Single<List<UserDbEntity>> {
        return usersDataProvider.getUsersforUidsFromDatabase(
            Converters.fromString(channel.contributors_uids)
        )
    }
}
