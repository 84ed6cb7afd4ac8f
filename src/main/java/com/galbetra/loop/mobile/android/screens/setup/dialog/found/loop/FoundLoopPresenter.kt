/*
 * Forwards the found-loop screen's clicks to the setup interactor. Setup calls onSetupLoop(false),
 * which opens the name screen, and skip calls onSkip. The view reference is held only between
 * attach and detach.
 */
package com.galbetra.loop.mobile.android.screens.setup.dialog.found.loop

import com.galbetra.loop.mobile.android.utils.ISetup

class FoundLoopPresenter(private val interactor: ISetup) : FoundLoopContracts.Presenter {

    private var view: FoundLoopContracts.View? = null

    override fun attachView(view: FoundLoopContracts.View) {
        this.view = view
    }

    override fun detachView() {
        this.view = null
    }

    override fun onSetupLoopClick() {
        interactor.onSetupLoop(false)
    }

    override fun onSkipClick() {
        interactor.onSkip()
    }
}
