/*
 * Defines the View, Presenter and Interactor roles of the create-channel screen; the interactor
 * returns either a channel id or a sentinel telling the view to skip frame selection.
 */
package com.galbetra.loop.mobile.android.screens.sendPhoto.create.channel

import com.galbetra.loop.mobile.android.base.Contracts
import io.reactivex.Single

interface CreateChannelDialogContracts {
    interface View : Contracts.View {
        fun dismissDialog()

        fun showError(message: String?)

        fun showFrameSelection(frameId: Long)
    }

    interface Presenter : Contracts.Presenter {

        fun onStart(view: View)

        fun onStop()

        fun onCancelClicked()

        fun onCreateClicked(channelName: String)
    }

    interface Interactor : Contracts.Interactor {

        fun createChannel(channelName: String): Single<Long>
    }
}
