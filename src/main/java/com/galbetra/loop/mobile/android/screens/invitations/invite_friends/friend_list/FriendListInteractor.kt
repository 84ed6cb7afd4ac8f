/*
 * Data source for the friend list presenter. Friends come from the users data provider, the
 * referral code for an invitation comes from the invite API, and account data is built from the
 * Firebase signed-in user.
 */
package com.galbetra.loop.mobile.android.screens.invitations.invite_friends.friend_list

import com.galbetra.loop.mobile.android.repository.LoopRepository
import com.galbetra.loop.mobile.android.repository.api.InviteApiService
import com.galbetra.loop.mobile.android.repository.model.api.requests.ReqInvitation
import com.galbetra.loop.mobile.android.repository.model.api.responses.ReferalCodeResponse
import com.galbetra.loop.mobile.android.repository.model.domain.User
import com.galbetra.loop.mobile.android.screens.account.UserAccountModel
import com.google.firebase.auth.FirebaseAuth

import io.reactivex.Flowable
import io.reactivex.Single

class FriendListInteractor(
    private val usersDataProvider: LoopRepository.UsersDataProvider,
    var apiService: InviteApiService
) :
    FriendListContracts.Interactor {

    companion object {
        fun create(
            usersDataProvider: LoopRepository.UsersDataProvider,
            apiService: InviteApiService
        ): FriendListInteractor {

            return FriendListInteractor(usersDataProvider, apiService)
        }
    }


    /**
     * Delegates to observeUsers, so later updates from the provider keep reaching the subscriber.
     */
    override fun getAllFriends(): Flowable<List<User>> = usersDataProvider.observeUsers()


    override fun sendInviteToFriend(request: ReqInvitation): Single<ReferalCodeResponse> {
        return apiService.getReferalCode(request)
    }


    override fun fetchUserData(): Single<UserAccountModel> {
        // Runs when fetchUserData is called, not at subscription, so the Single holds the user
        // signed in at that moment; currentUser is null when nobody is signed in.
        val aggregateUserData = UserAccountModel.createFromAggregatedUserData(FirebaseAuth.getInstance().currentUser)
        return Single.just(aggregateUserData)
    }
}
