/*
 * Drives the dialog. On start it loads frames once per view instance and shows them. On the add
 * click it saves the channel's frame subscriptions and, on success, dismisses the view. The view
 * reference is set in onStart and cleared in onStop, so results that arrive while stopped reach no
 * view.
 */
package com.galbetra.loop.mobile.android.screens.sendPhoto.frames

import androidx.fragment.app.FragmentActivity
import com.galbetra.loop.mobile.android.extensions.applyIoSchedulers
import com.galbetra.loop.mobile.android.extensions.printStackTrace
import com.galbetra.loop.mobile.android.repository.model.domain.Frame
import io.reactivex.rxkotlin.subscribeBy

class FrameSelectionPresenter(
        private val interactor: FrameSelectionInteractor,
        private val activity: FragmentActivity
) : FrameSelectionContract.Presenter {

    private var view: FrameSelectionContract.View? = null

    /**
     * Records which view last received frames. If a fetch completes while the view is null,
     * nothing is recorded, so the next onStart fetches again.
     */
    private var framesShownIn: FrameSelectionContract.View? = null

    private fun showFrames(frames: List<Frame>) {
        view?.let {
            it.showFrames(frames)
            framesShownIn = it
        }
    }

    override fun onStart(view: FrameSelectionContract.View) {
        this.view = view
        // A view that already shows the frames keeps its own selection.
        if (view === framesShownIn) return
        // fetchFrames() already runs on the IO schedulers
        interactor.fetchFrames()
                .subscribeBy(
                        onError = ::printStackTrace,
                        onSuccess = { dataModels -> showFrames(dataModels) }
                )
    }

    override fun onStop() {
        // Any dismissDialog call that comes after this is dropped until the next onStart.
        this.view = null
    }

    private fun launchConfirmationDialog() {
        view?.dismissDialog()
    }

    override fun onAddChannelClicked(frames: List<Frame>,channelId:Long) {
        interactor.subscribeChannelToTheFrames(frames,channelId)
                .applyIoSchedulers()
                .subscribeBy(
                        onError = ::printStackTrace,
                        onSuccess = { launchConfirmationDialog() }
                )
    }

    fun getActivity() = activity
}
