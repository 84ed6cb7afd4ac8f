/*
 * Declares the view, presenter, interactor and router roles of the family screen, each extending
 * the shared Contracts base types. The interactor exposes users and channels as Flowables and the
 * account as a Single, and keeps a settable presenter reference.
 */
package com.galbetra.loop.mobile.android.screens.my_family

import com.galbetra.loop.mobile.android.base.Contracts
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import com.galbetra.loop.mobile.android.repository.model.domain.User
import com.galbetra.loop.mobile.android.screens.account.UserAccountModel
import io.reactivex.Single
import io.reactivex.Flowable

interface MyFamilyContracts {
    interface View : Contracts.View {

        fun setListData(users: List<User>)
        fun showUserAccountData(userAccountModel: UserAccountModel)
        /**
         * Works on the users last passed to setListData, adding channel counts to them.
         */
        fun updateListData(channels: List<Channel>)
    }

    interface Presenter : Contracts.Presenter {
        fun onFriendsClicked(uid: String, firstName: String)
        fun onAddPersonClick()
        fun onProfileClick()
        fun onJoinLoopCardClick()
        fun onCreateChannelCardClick()
        fun onHelpClick()
    }

    interface Interactor : Contracts.Interactor {
        var presenter: Presenter
        fun observeChannels(): Flowable<List<Channel>>
        fun getAllFriends(): Flowable<List<User>>
        fun fetchUserData(): Single<UserAccountModel>
    }

    interface Router : Contracts.Router {
        fun navigateToEditProfile()
        fun navigateToAddAnotherPerson()
        /**
         * Takes an id and a display name; the view passes a friend's uid and first name.
         */
        fun navigateToShareChannel(id: String, name: String)
        fun navigateToUserManual()
        fun navigateToCreateChannel()
        fun navigateToJoinMyLoop()
    }
}
