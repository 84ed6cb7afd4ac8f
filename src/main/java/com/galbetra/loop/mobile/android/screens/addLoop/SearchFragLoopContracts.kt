/*
 * Declares the search fragment's roles: a marker view, a presenter with attach/detach and
 * button-click hooks, and an interactor that is simply ISetup.
 */
package com.galbetra.loop.mobile.android.screens.addLoop

import com.galbetra.loop.mobile.android.utils.ISetup

interface SearchFragLoopContracts {

    interface View

    interface Presenter {

        fun attachView(view: View)

        fun detachView()

        fun onSetupLoopClick(fromSettingMenu : Boolean)

        fun onSkipClick()

        fun onFamilyWifiOptionclick()
    }

    interface Interactor : ISetup
}
