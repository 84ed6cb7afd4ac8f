/*
 * Turns the join and help clicks into the router's goToInvitationScreen and goToHelpScreen calls,
 * each made inside the base class's uiTransition block.
 */
package com.galbetra.loop.mobile.android.screens.setup_loop

import com.galbetra.loop.mobile.android.base.mvp.MvpPresenter

class SetUpAndJoinLoopPresenter(router: SetUpAndJoinLoopContracts.Router?, view: SetUpAndJoinLoopContracts.View?) :
        MvpPresenter<SetUpAndJoinLoopContracts.View, SetUpAndJoinLoopContracts.Router>(router), SetUpAndJoinLoopContracts.Presenter {

    override fun onJoinFamilyClicked() {
        uiTransition {
            it.goToInvitationScreen()
        }

    }

    override fun onSetUpLoopClicked() {
    }

    override fun onNeedHelpClicked() {
        uiTransition {
            it.goToHelpScreen()
        }
    }


}
