/*
 * Loads the users for the contributor list as soon as the presenter is built and passes them to
 * the view. In the init block the interactor's Single is wrapped by applyIoSchedulers and
 * subscribed. The subscription is added to the disposables inherited from MvpPresenter, and a
 * successful result reaches the view through performUiAction.
 */
package com.galbetra.loop.mobile.android.screens.settings.channel

import com.galbetra.loop.mobile.android.base.mvp.MvpPresenter
import com.galbetra.loop.mobile.android.extensions.applyIoSchedulers
import com.galbetra.loop.mobile.android.extensions.printStackTrace
import com.galbetra.loop.mobile.android.repository.model.database.UserDbEntity
import com.galbetra.loop.mobile.android.screens.channelDetailSetting.ChannelContributorListing.ChannelContributorListContracts
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

class ChannelContributorListPresenter constructor(
    private val interactor: ChannelContributorListContracts.Interactor,
    router: ChannelContributorListContracts.Router
) : MvpPresenter<ChannelContributorListContracts.View, ChannelContributorListContracts.Router>(
    router
), ChannelContributorListContracts.Presenter {

    init {
        getUserforUids()
    }

    private fun getUserforUids() {
        // On failure only the stack trace is printed, and the view receives no data.
        applyIoSchedulers(
            interactor.getUsersForUids()
        ).subscribeBy(
            onSuccess = this::setUserData,
            onError = ::printStackTrace
        ).addTo(disposables)
    }

    private fun setUserData(userDbEntities: List<UserDbEntity>) {
        performUiAction { view ->
            view.setListData(userDbEntities)
        }
    }
}
