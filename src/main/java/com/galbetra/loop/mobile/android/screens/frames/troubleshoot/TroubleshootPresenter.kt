/*
 * Forwards the troubleshoot button click to the router's help page navigation; with a null router
 * the click does nothing.
 */
package com.galbetra.loop.mobile.android.screens.frames.troubleshoot

import com.galbetra.loop.mobile.android.base.mvp.MvpPresenter

class TroubleshootPresenter(var router: TroubleshootContracts.Router?) : MvpPresenter<TroubleshootContracts.View, TroubleshootContracts.Router>(router), TroubleshootContracts.Presenter {

    @Throws(IllegalAccessException::class)
    override fun troubleshootButtonClicked() {
        router?.goToHelpWebPage()
    }

}
