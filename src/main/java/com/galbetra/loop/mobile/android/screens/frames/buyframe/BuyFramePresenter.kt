/*
 * Presenter for the buy-frame screen that keeps the interactor and router and answers the website
 * request by calling router.goToWebsite directly.
 */
package com.galbetra.loop.mobile.android.screens.frames.buyframe

import com.galbetra.loop.mobile.android.base.mvp.MvpPresenter

class BuyFramePresenter(private val interactor: BuyFrameInteractor, private val router: BuyFrameRouter) : MvpPresenter<BuyFrameContracts.View, BuyFrameContracts.Router>(router), BuyFrameContracts.Presenter {

    override fun navigateToWebsite() {
        router.goToWebsite()
    }
}
