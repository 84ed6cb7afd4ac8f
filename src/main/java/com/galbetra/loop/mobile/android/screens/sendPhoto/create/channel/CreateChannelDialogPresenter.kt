/*
 * Coordinates the create and cancel actions between the dialog and the interactor, keeping a
 * nullable view reference and a flag that blocks overlapping create requests.
 */
package com.galbetra.loop.mobile.android.screens.sendPhoto.create.channel

import com.galbetra.loop.mobile.android.analytics.Analytics
import com.galbetra.loop.mobile.android.analytics.events.Albums
import com.galbetra.loop.mobile.android.extensions.applyIoSchedulers
import com.galbetra.loop.mobile.android.extensions.httpErrorMessage
import io.reactivex.rxkotlin.subscribeBy

class CreateChannelDialogPresenter(private val menuInteractor: CreateChannelDialogInteractor) : CreateChannelDialogContracts.Presenter {

    /**
     * Set between onStart and onStop; results that arrive outside that window are silently
     * dropped.
     */
    private var view: CreateChannelDialogContracts.View? = null

    override fun onStart(view: CreateChannelDialogContracts.View) {
        this.view = view
    }

    override fun onStop() {
        view = null
    }

    /**
     * Cleared while a request is running, so repeated taps on Create start nothing new; it is
     * reset on both success and error.
     */
    private var shouldCreate = true

    override fun onCancelClicked() {
        view?.dismissDialog()
    }

    override fun onCreateClicked(channelName: String) {
        if (shouldCreate) {
            shouldCreate = false
            // On success an analytics event is logged and the dialog dismissed; only a real
            // channel id, not the -1 sentinel, opens frame selection.
            menuInteractor.createChannel(channelName)
                    .applyIoSchedulers()
                    .subscribeBy(onError = {
                        shouldCreate = true
                        view?.showError(it.httpErrorMessage)
                    }, onSuccess = {
                        (Analytics.getInstance()).addEvent(Albums("Loop", "Send photo flow"))
                        view?.dismissDialog()

                        shouldCreate = true

                        if (it != DONT_SHOW_FRAME_SELECTION) {
                            view?.showFrameSelection(it)
                        }

                    })
        }
    }
}
