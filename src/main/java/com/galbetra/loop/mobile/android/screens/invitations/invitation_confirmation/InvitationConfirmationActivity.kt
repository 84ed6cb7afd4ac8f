/*
 * Confirmation screen shown after an invitation is sent. It inflates its layout through the MVP
 * base and sends the one button's click to the presenter. The presenter's router holds this
 * activity so it can start the home screen and then close this one.
 */
package com.galbetra.loop.mobile.android.screens.invitations.invitation_confirmation

import android.os.Bundle

import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.base.mvp.MvpActivity
import com.galbetra.loop.mobile.android.customViews.CustomTextView

class InvitationConfirmationActivity : MvpActivity<InvitationConfirmationContracts.View, InvitationConfirmationContracts.Router, InvitationConfirmationPresenter>(),
    InvitationConfirmationContracts.View {
    var channel: String = ""
    var updateInterval: String = ""
    override val layoutRes: Int = R.layout.inflater_invite_confirmation
    private fun setView() {
        findViewById<CustomTextView>(R.id.onAwesome).setOnClickListener {
            presenter.onAwesomeClickListner()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setView()
    }

    /**
     * The router is given this activity so it can start Home from here and finish this screen
     * afterwards.
     */
    override fun createPresenter(): InvitationConfirmationPresenter = InvitationConfirmationPresenter(InvitationConfirmationRouter(this));
}
