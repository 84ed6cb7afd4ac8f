/*
 * Declares the MVP roles for channel selection. The view shows progress and channels, and the
 * interactor exposes subscribeChannel as a Single of LoginResult. Presenter and router add nothing
 * to their base contracts.
 */
package com.galbetra.loop.mobile.android.screens.frames.SelectChannel

import com.galbetra.loop.mobile.android.base.Contracts
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import com.galbetra.loop.mobile.android.screens.password.LoginResult
import io.reactivex.Single
import java.util.ArrayList

interface SelectChannelContracts {

    interface View : Contracts.View {
        fun showProgress()
        fun hideProgress()
        fun showChannels(data: ArrayList<Channel>)
    }

    interface Presenter : Contracts.Presenter
    interface Interactor : Contracts.Interactor {

        fun subscribeChannel(): Single<LoginResult>
    }

    interface Router : Contracts.Router

}
