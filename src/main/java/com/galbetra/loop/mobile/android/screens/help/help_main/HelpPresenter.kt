/*
 * Turns help-menu row clicks into actions; two of them navigate by passing a router call to
 * uiTransition, and the third opens Instabug directly.
 */
package com.galbetra.loop.mobile.android.screens.help.help_main

import com.galbetra.loop.mobile.android.base.mvp.MvpPresenter
import com.instabug.library.Instabug

class HelpPresenter(router: HelpMainContracts.Router, view: HelpMainContracts.View) :
    MvpPresenter<HelpMainContracts.View, HelpMainContracts.Router>(router),
    HelpMainContracts.Presenter{

    override fun contactUsClicked() {
        // Enables Instabug right before showing its UI and does not disable it afterwards.
        Instabug.enable()
        Instabug.show()
    }

    override fun troubleshootClicked() {
        uiTransition {
            it.goToTroubleshootWebviewPage()
        }
    }

    override fun userManualClicked() {
        uiTransition {
            it.goToHelpWebviewPage()
        }
    }
}
