/*
 * Declares the create-channel dialog's contract: the presenter gets its view in onStart and drops
 * it in onStop, and a create click reaches the interactor.
 */
package com.galbetra.loop.mobile.android.screens.sendPhoto.create.channel

import com.galbetra.loop.mobile.android.base.Contracts

import io.reactivex.Single

interface CreateChannelContract {

    interface View : Contracts.View {

        fun dismissDialog()

        fun showError(message: String)

        fun showFrameSelection(frameId: Long)

    }

    interface Interactor : Contracts.Interactor {

        /**
         * The Single emits one Long or fails.
         */
        fun createChannel(channelName: String): Single<Long>

    }

    interface Presenter : Contracts.Presenter {

        fun onCancelClicked()

        fun onCreateClicked(name: String)

        fun onStart(view: CreateChannelContract.View)

        fun onStop()

    }

}
