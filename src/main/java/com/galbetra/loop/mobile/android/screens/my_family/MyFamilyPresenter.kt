/*
 * Drives the family screen. It loads the account as soon as it is constructed, then observes the
 * friend list. On each friend emission it restarts the channel stream, and it hands all results to
 * the view through performUiAction. Click handlers forward to the router and do nothing while the
 * router is null. Every subscription goes into the inherited disposables, and the channel
 * subscription is also tracked on its own so it can be swapped out.
 */
package com.galbetra.loop.mobile.android.screens.my_family

import com.galbetra.loop.mobile.android.base.mvp.MvpPresenter
import com.galbetra.loop.mobile.android.extensions.applyIoSchedulers
import com.galbetra.loop.mobile.android.extensions.handle
import com.galbetra.loop.mobile.android.extensions.printStackTrace
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import com.galbetra.loop.mobile.android.repository.model.domain.User
import com.galbetra.loop.mobile.android.screens.account.UserAccountModel
import com.instabug.crash.CrashReporting

import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy

class MyFamilyPresenter(private val interactor: MyFamilyContracts.Interactor,
                        private val activity: MyFamilyActivity, private val router: MyFamilyContracts.Router?, view: MyFamilyContracts.View?)
    : MvpPresenter<MyFamilyContracts.View, MyFamilyContracts.Router>(router), MyFamilyContracts.Presenter {

    private var channelsDisposable: Disposable? = null

    /**
     * Loading starts as soon as the presenter is built, before any other call on it.
     */
    init {
        fetchUserAccountData()
    }

    override fun onHelpClick() {
        router?.navigateToUserManual()
    }

    override fun onAddPersonClick() {
        router?.navigateToAddAnotherPerson()
    }

    override fun onCreateChannelCardClick() {
        router?.navigateToCreateChannel()
    }

    override fun onJoinLoopCardClick() {
        router?.navigateToJoinMyLoop()
    }

    override fun onFriendsClicked(userId: String, name: String) {
        router?.navigateToShareChannel(userId,name)
    }

    override fun onProfileClick() {
        router?.navigateToEditProfile()
    }

    /**
     * A failed account fetch is only sent to crash reporting. In that case the friend and channel
     * streams never start, because getFriends runs only from the success path.
     */
    private fun fetchUserAccountData() {
        disposables handle interactor
                .fetchUserData()
                .applyIoSchedulers()
                .subscribeBy(
                        onError = {
                            CrashReporting.reportException(it)
                        },
                        onSuccess = this::showUserAccountData
                )

    }
    private fun getFriends() {
        // Every emission of the user list restarts the channel subscription, replacing the previous
        // channel observer in the disposables.
        disposables += interactor.getAllFriends().applyIoSchedulers().doOnNext {
            // First take the list of users, then observe the channels
            observeChannels()
        }
                .subscribeBy(
                        onError = ::printStackTrace,
                        onNext = this::setUserData
                )
    }
    /**
     * Removing from the composite also disposes the old channel subscription, so at most one
     * channel observer stays live. For example, after three friend emissions only the third
     * channel subscription is active.
     */
    private fun observeChannels() {
        channelsDisposable?.let { disposables.remove(it) }
        channelsDisposable = interactor.observeChannels()
                .applyIoSchedulers()
                .subscribeBy(
                        onError = ::printStackTrace,
                        onNext = this::refreshChannelsOnView
                ).also { disposables += it }
    }
    private fun refreshChannelsOnView(list: List<Channel>) {
        performUiAction { it.updateListData(list) }


    }
    private fun setUserData(list: List<User>) {
        performUiAction { it.setListData(list) }
    }

    /**
     * Friend observation starts here, after the account has loaded. Because the account is fetched
     * once, getFriends is reached at most once.
     */
    private fun showUserAccountData(model: UserAccountModel) {
        performUiAction {
            getFriends()
            it.showUserAccountData(model)
        }

    }
}
