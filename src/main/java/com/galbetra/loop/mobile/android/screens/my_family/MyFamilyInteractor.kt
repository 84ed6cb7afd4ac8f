/*
 * Supplies the family screen with its data: the signed-in Firebase user wrapped in a Single, and
 * the repository's user and channel streams passed through unchanged.
 */
package com.galbetra.loop.mobile.android.screens.my_family

import com.galbetra.loop.mobile.android.repository.LoopRepository
import com.galbetra.loop.mobile.android.repository.api.InviteApiService
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import com.galbetra.loop.mobile.android.repository.model.domain.User
import com.galbetra.loop.mobile.android.screens.account.UserAccountModel
import com.google.firebase.auth.FirebaseAuth

import io.reactivex.Flowable
import io.reactivex.Single

class MyFamilyInteractor(private val usersDataProvider: LoopRepository.UsersDataProvider,
                         private val inviteApiService: InviteApiService,
                         private val channelDataProvider: LoopRepository.ChannelDataProvider)
    : MyFamilyContracts.Interactor {

    override lateinit var presenter: MyFamilyContracts.Presenter

    /**
     * The current user is read when this method is called, not when the Single is subscribed. Each
     * call therefore takes a fresh snapshot, and later sign-in changes do not reach an existing
     * Single.
     */
    override fun fetchUserData(): Single<UserAccountModel> =
            // Fetch data from firebase auth
            Single.just(UserAccountModel.createFromAggregatedUserData(FirebaseAuth.getInstance().currentUser))

    override fun getAllFriends(): Flowable<List<User>> {
        return usersDataProvider.observeUsers()
    }
    override fun observeChannels(): Flowable<List<Channel>> {
        return channelDataProvider.observeChannels()
    }
}
