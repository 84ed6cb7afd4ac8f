/*
 * Relays the search fragment's setup and skip clicks to the ISetup interactor, passing the
 * from-settings flag through unchanged. It keeps the attached view in a nullable field that
 * detachView clears.
 */
package com.galbetra.loop.mobile.android.screens.addLoop

import androidx.fragment.app.FragmentActivity

import com.galbetra.loop.mobile.android.utils.ISetup

class SearchLoopFragmentPresenter(
    private val interactor: ISetup,
    private val activity: FragmentActivity?
) : SearchFragLoopContracts.Presenter {

    private var view : SearchFragLoopContracts.View? = null

    override fun attachView(view: SearchFragLoopContracts.View) {
        this.view  = view
    }

    override fun detachView() {
        this.view = null
    }

    override fun onSetupLoopClick(fromSettingMenu : Boolean) {
        interactor.onSetupLoop(fromSettingMenu)
    }

    override fun onSkipClick() {
        interactor.onSkip()
    }

    override fun onFamilyWifiOptionclick() {

    }
}
