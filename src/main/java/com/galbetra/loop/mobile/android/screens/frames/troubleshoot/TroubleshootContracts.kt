/*
 * Declares the MVP roles for the troubleshoot screen. Only Router and Presenter add a method, and
 * both declare IllegalAccessException so Java callers must handle it.
 */
package com.galbetra.loop.mobile.android.screens.frames.troubleshoot

import com.galbetra.loop.mobile.android.base.Contracts

interface TroubleshootContracts {
    interface Interactor : Contracts.Interactor {

    }

    interface Router : Contracts.Router {
        @Throws(IllegalAccessException::class)
        fun goToHelpWebPage()
    }

    interface View : Contracts.View {

    }

    interface Presenter : Contracts.Presenter {
        @Throws(IllegalAccessException::class)
        fun troubleshootButtonClicked()
    }

}
