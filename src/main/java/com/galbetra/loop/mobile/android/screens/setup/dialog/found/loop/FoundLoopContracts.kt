/*
 * Groups the found-loop screen's contracts: a marker view, a presenter for attach/detach and
 * clicks, and an ISetup interactor.
 */
package com.galbetra.loop.mobile.android.screens.setup.dialog.found.loop

import com.galbetra.loop.mobile.android.utils.ISetup

interface FoundLoopContracts {

    interface View

    interface Presenter {
        fun attachView(view: View)

        fun detachView()

        fun onSetupLoopClick()

        fun onSkipClick()
    }

    interface Interactor : ISetup
}
