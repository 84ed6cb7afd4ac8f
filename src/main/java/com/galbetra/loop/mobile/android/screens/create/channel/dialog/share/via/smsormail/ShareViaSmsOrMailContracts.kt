/*
 * MVP contracts for the share-via-SMS-or-email dialog. The presenter takes the three button
 * actions and activity results. The router has one navigation per action, and skip carries the
 * channel id and thumbnail URI onward.
 */
package com.galbetra.loop.mobile.android.screens.create.channel.dialog.share.via.smsormail

import android.content.Intent
import com.galbetra.loop.mobile.android.base.Contracts

interface ShareViaSmsOrMailContracts {

    interface View : Contracts.View

    interface Presenter : Contracts.Presenter {
        fun onSmsClick()
        fun onEmailClick()
        fun onSkipClick(channelId: Long, thumbnailUri: String)
        fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    }

    interface Interactor : Contracts.Interactor

    interface Router : Contracts.Router {
        fun navigateToSmsClick()
        fun navigateToEmailClick()
        fun navigateToSkipClick(channelId: Long, thumbnailUri: String)
    }
}
