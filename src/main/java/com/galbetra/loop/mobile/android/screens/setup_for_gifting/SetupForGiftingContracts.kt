/*
 * Declares the gifting screen's contract: the view shows progress and errors, the presenter
 * handles the guide button, the interactor sends the guide request, and the router leaves the
 * screen.
 */
package com.galbetra.loop.mobile.android.screens.setup_for_gifting

import com.galbetra.loop.mobile.android.base.Contracts
import io.reactivex.Single
import retrofit2.Response

interface SetupForGiftingContracts{
    interface View: Contracts.View {
        fun showProgress()
        fun hideProgress()
        fun showError(message: String?)
    }
    interface Presenter: Contracts.Presenter {
        fun onEmailMeGuideClicked()
    }
    interface Interactor: Contracts.Interactor {
        fun callGiftGuideApi(): Single<Response<Unit>>
    }
    interface Router: Contracts.Router {
        fun goToSetupCompleteScreen()

    }
}
