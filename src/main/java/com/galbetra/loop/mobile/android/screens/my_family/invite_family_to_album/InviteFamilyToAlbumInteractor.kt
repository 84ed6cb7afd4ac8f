/*
 * Wraps two data sources for the invite screen's presenter: a user list read through the users
 * data provider and an invitation request sent through the invite API. Both methods return an
 * RxJava Single without subscribing, so the caller chooses the schedulers and owns disposal.
 */
package com.galbetra.loop.mobile.android.screens.my_family.invite_family_to_album

import com.galbetra.loop.mobile.android.extensions.Converters
import com.galbetra.loop.mobile.android.repository.LoopRepository
import com.galbetra.loop.mobile.android.repository.api.InviteApiService
import com.galbetra.loop.mobile.android.repository.model.api.requests.ReqInvitation
import com.galbetra.loop.mobile.android.repository.model.api.responses.ReferalCodeResponse
import com.galbetra.loop.mobile.android.repository.model.database.UserDbEntity
import io.reactivex.Single

class InviteFamilyToAlbumInteractor(
        private val usersDataProvider: LoopRepository.UsersDataProvider,
        var apiService: InviteApiService
) : InviteFamilyToAlbumContracts.Interactor {

    /**
     * The uids string is parsed by Converters.fromString before the query, so it must use whatever
     * format that converter reads.
     */
    override fun getUsersExceptThisUids(uids: String): Single<List<UserDbEntity>> {
        return usersDataProvider.getAllUsersExceptThisUserIdsFromDatabase(Converters.fromString(uids))
    }

    override fun sendInviteToFriend(request: ReqInvitation): Single<ReferalCodeResponse> {
        return apiService.getReferalCode(request)
    }

}
