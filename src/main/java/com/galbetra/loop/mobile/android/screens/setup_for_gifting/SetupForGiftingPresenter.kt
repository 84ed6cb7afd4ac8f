/*
 * Sends the gift guide request on button press and turns its outcome into view or router calls;
 * progress shows on subscribe and is hidden on every ending path.
 */
package com.galbetra.loop.mobile.android.screens.setup_for_gifting

import com.galbetra.loop.mobile.android.base.mvp.MvpPresenter
import com.galbetra.loop.mobile.android.extensions.applyIoSchedulers
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy

class SetupForGiftingPresenter(val router: SetupForGiftingContracts.Router?,
                               val view: SetupForGiftingContracts.View?,
                               val interactor: SetupForGiftingInteractor):
        MvpPresenter<SetupForGiftingContracts.View, SetupForGiftingContracts.Router>(router),
        SetupForGiftingContracts.Presenter{

    override fun onEmailMeGuideClicked() {
        // The subscription joins the base class's disposables. Retrofit emits a Response for any
        // HTTP status, so onError only sees failures such as no network. A 404 arrives in
        // onSuccess with isSuccessful false and shows its status message, while any 2xx status
        // finishes the screen through the router.
        disposables += interactor.callGiftGuideApi().applyIoSchedulers()
                .doOnSubscribe { view?.showProgress() }.doOnSuccess { view?.hideProgress() }.doOnError {
                    view?.hideProgress()
                }.doFinally { view?.hideProgress(); }
                .subscribeBy(
                        onError = {
                            view?.showError(it.localizedMessage)
                        },
                        onSuccess = {
                            if (it.isSuccessful) router?.goToSetupCompleteScreen() else view?.showError(it.message())
                        }
                )
    }


}
