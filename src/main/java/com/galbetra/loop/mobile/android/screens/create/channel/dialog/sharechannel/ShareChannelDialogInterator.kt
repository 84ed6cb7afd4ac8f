/*
 * Interactor that backs the share dialog by passing calls through to a users data provider and the
 * invite API, adding no caching or transformation. `getAllFriends` returns the provider's user
 * stream as is, and `sendInviteToFriend` forwards the request to the API's `getReferalCode`.
 * `fetchUserData` builds the account model from the Firebase user signed in at the moment of the
 * call, not at subscription time.
 */
package com.galbetra.loop.mobile.android.screens.create.channel.dialog.sharechannel

import com.galbetra.loop.mobile.android.repository.LoopRepository
import com.galbetra.loop.mobile.android.repository.api.InviteApiService
import com.galbetra.loop.mobile.android.repository.model.api.requests.ReqInvitation
import com.galbetra.loop.mobile.android.repository.model.api.responses.ReferalCodeResponse
import com.galbetra.loop.mobile.android.repository.model.domain.User
import com.galbetra.loop.mobile.android.screens.account.UserAccountModel
import com.google.firebase.auth.FirebaseAuth
import io.reactivex.Single
import io.reactivex.Flowable

class ShareChannelDialogInterator(private val usersDataProvider: LoopRepository.UsersDataProvider, var apiService: InviteApiService) :
    ShareChannelDialogContract.Interactor {

    companion object {
        fun create(usersDataProvider: LoopRepository.UsersDataProvider,
                   apiService: InviteApiService): ShareChannelDialogInterator {
            return ShareChannelDialogInterator(usersDataProvider, apiService)
        }
    }

    override fun getAllFriends(): Flowable<List<User>> {
        return usersDataProvider.observeUsers()
    }

    override fun fetchUserData(): Single<UserAccountModel> {
        // `Single.just` wraps a value that is already computed, so the current user is read when
        // this method runs, and a later subscription sees that same snapshot.
        val firebaseAuth = FirebaseAuth.getInstance()
        val data = UserAccountModel.createFromAggregatedUserData(firebaseAuth.currentUser)
        return Single.just(data)
    }

    override fun sendInviteToFriend(request: ReqInvitation): Single<ReferalCodeResponse> {
        // The API's own `Single` is returned unchanged, so threading and error handling are left
        // to the subscriber.
        return apiService.getReferalCode(request)
    }

}
