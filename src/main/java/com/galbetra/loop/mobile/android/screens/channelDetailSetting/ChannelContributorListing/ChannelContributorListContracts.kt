/*
 * Declares the view, router, presenter and interactor roles for the channel contributor list
 * screen. The interactor supplies the users as a single async result, and the view receives them
 * as a list.
 */
package com.galbetra.loop.mobile.android.screens.channelDetailSetting.ChannelContributorListing

import com.galbetra.loop.mobile.android.base.Contracts
import com.galbetra.loop.mobile.android.repository.model.database.UserDbEntity
import io.reactivex.Single

interface ChannelContributorListContracts {
    interface View : Contracts.View {
        fun setListData(userList: List<UserDbEntity>)
    }

    interface Router : Contracts.Router

    interface Presenter : Contracts.Presenter

    interface Interactor : Contracts.Interactor {
        fun getUsersForUids(): Single<List<UserDbEntity>>
    }
}
