/*
 * Turns the welcome choice screen's taps into navigation. Most actions go straight to the router.
 * Skip first asks for confirmation through the activity's dialog, and confirming stores
 * "is_skipped" as true before routing; WelcomeRouter reads that value later.
 */
package com.galbetra.loop.mobile.android.screens.welcomechoice

import com.galbetra.loop.mobile.android.base.mvp.MvpPresenter
import com.galbetra.loop.mobile.android.extensions.booleanPref

class WelcomeChoicePresenter(
    private val interactor: WelcomeChoiceContracts.Interactor,
    private val activity: WelcomeChoiceActivity,
    private val router: WelcomeChoiceContracts.Router?

) :
    MvpPresenter<WelcomeChoiceContracts.View, WelcomeChoiceContracts.Router>(router),
    WelcomeChoiceContracts.Presenter {
    /**
     * The router is nullable, so every navigation call here does nothing when it is null.
     */
    override fun needHelp() {
        router?.navigateToNeedHelp()
    }

    override fun sendInvitation() {
        router?.navigateToSendInvitation()
    }

    override fun setupLoop() {
        router?.navigateToSetupLoop()
    }

    override fun onNeedHelpClicked() {
        router?.navigateToNeedHelp()
    }

    override fun skip() {
        activity.showSkipDialog()
    }

    /**
     * Stores the skip before routing to the skip destination.
     */
    override fun onYesClicked() {
        setIsSkippedFlag(true)
        router?.navigateToSkip()
    }

    /**
     * Assigns through the booleanPref delegate keyed "is_skipped", the same key name WelcomeRouter
     * reads.
     */
    private fun setIsSkippedFlag(isSkippedFlag: Boolean) {
        var isSkipped: Boolean by booleanPref("is_skipped", false)
        isSkipped = isSkippedFlag
    }
}
