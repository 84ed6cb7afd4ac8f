/*
 * Forwards the screen's clicks to the router: an invite tile leads to channel selection, and help
 * leads to the user manual.
 */
package com.galbetra.loop.mobile.android.screens.my_family.invite_spouse

import com.galbetra.loop.mobile.android.base.mvp.MvpPresenter

class InviteSpousePresenter(
    private val interactor: InviteSpouseContracts.Interactor,
    private val router: InviteSpouseContracts.Router?,
    view: InviteSpouseContracts.View?
) : MvpPresenter<InviteSpouseContracts.View, InviteSpouseContracts.Router>(router),
    InviteSpouseContracts.Presenter {

    /**
     * router is nullable; when it is null, the click has no effect.
     */
    override fun onInviteClick() {
        router?.navigateToSelectChannelActivity()
    }

    override fun onHelpClick() {
        router?.navigateToUserManualActivity()
    }
}
