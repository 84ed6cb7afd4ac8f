/*
 * Runs an invitation dialog that offers either accept/ignore buttons or a picker of frames to
 * subscribe. On construction it subscribes to the interactor's frame stream and, if asked, marks
 * the invitation as seen. The latest frame list is cached, and when the join button is clicked the
 * number of cached frames decides which accept path runs. Every Rx chain is passed to disposables
 * through handle, and every view effect goes through performUiAction.
 */
package com.galbetra.loop.mobile.android.screens.invitations.dialog

import com.galbetra.loop.mobile.android.base.mvp.MvpPresenter
import com.galbetra.loop.mobile.android.extensions.applyIoSchedulers
import com.galbetra.loop.mobile.android.extensions.handle
import com.galbetra.loop.mobile.android.extensions.logD
import com.galbetra.loop.mobile.android.extensions.logE
import com.galbetra.loop.mobile.android.extensions.printStackTrace
import com.galbetra.loop.mobile.android.repository.model.domain.Frame
import io.reactivex.rxkotlin.subscribeBy

class InvitationDialogPresenter(
    private val invitationModel: InvitationUiModel,
    private val interactor: InvitationInteractor,
    router: InvitationsContract.Router? = null,
    private val showFramesView: Boolean = false,
    private val shouldBeMarkedAsSeen: Boolean = false
) : MvpPresenter<InvitationsContract.View, InvitationsContract.Router>(router), InvitationsContract.Presenter {

    /**
     * Starts empty and is replaced by each emission from observeFrames, so a join click before the
     * first emission takes the empty path.
     */
    private var frames: List<Frame> = emptyList()

    init {
        // These run at construction, before any view is attached, so the frames can already be
        // cached when the dialog first renders.
        observeFrames()
        if (shouldBeMarkedAsSeen) markInvitationAsSeen()
    }

    /**
     * The dialog attaches itself on every start; the first view state is pushed from onViewAttached.
     */
    override fun onStart(view: InvitationsContract.View) {
        attachView(view)
    }

    override fun onViewAttached() {
        performUiAction {
            // showFramesView is fixed at construction; when it is true, the picker opens with
            // whatever frames are cached at attach time.
            if (showFramesView) {
                it.showChooseFramesView(frames)
            } else {
                it.showAcceptDeclineInvitationView(invitationModel)
            }
        }
    }

    /**
     * Branches on the cached frames: with 0 frames it accepts without frames, with 1 it accepts
     * with that single frame, and with 3 it opens the picker, whose choice comes back through
     * onAddChannelClick.
     */
    override fun onJoinInvitationClicked() {
        when {
            frames.isEmpty() -> {
                // We are not sending any frame due there is no frames subscribed
                acceptInvitation()
            }
            frames.size == 1 -> {
                // If we have only one channel we are sending it without show dialog
                acceptInvitationAndSubscribeFrames(frames = frames)
            }
            else -> {
                // We show frame that user can add as channel
                showChoiceFramesDialog()
            }
        }
    }

    override fun onIgnoreInvitationClicked() {
        // doOnSubscribe hides the dialog as soon as the request is subscribed, before any result
        // arrives; the outcome is only logged.
        disposables.handle(
            interactor.ignoreInvitation(invitationId = invitationModel.invitationId)
                .doOnSubscribe { hideDialog() }
                .applyIoSchedulers()
                .subscribeBy(
                    onSuccess = { logD("Invitation ignored") },
                    onError = { error -> logE(error) }
                )
        )
    }

    override fun onAddChannelClick(frames: List<Frame>) {
        acceptInvitationAndSubscribeFrames(frames = frames)
    }

    private fun acceptInvitation() {
        // The join button is blocked when the request is subscribed, so the dialog cannot start a
        // second accept while one is running.
        disposables.handle(
            interactor.acceptInvitation(invitationId = invitationModel.invitationId)
                .applyIoSchedulers()
                .doOnSubscribe { blockJoinButton() }
                .subscribeBy(
                    onSuccess = { onAcceptInvitationResult(invitationAccepted = it) },
                    onError = { error -> printStackTrace(error) }
                )
        )
    }

    private fun acceptInvitationAndSubscribeFrames(frames: List<Frame>) {
        val invitation = invitationModel
        // Sends the invitation id, the channel id and the chosen frames in one call; the
        // add-channel button is blocked on subscribe.
        disposables.handle(
            interactor.acceptInvitationAndSubscribeFrames(invitation.invitationId, invitation.channelId, frames)
                .applyIoSchedulers()
                .doOnSubscribe { blockAddChannelButton() }
                .subscribeBy(
                    onSuccess = { onAcceptInvitationResult(invitationAccepted = it) },
                    onError = { error -> printStackTrace(error) }
                )
        )
    }

    /**
     * Only a true result closes the dialog and asks the view to refresh the channel; a false
     * result is logged and the dialog stays open.
     */
    private fun onAcceptInvitationResult(invitationAccepted: Boolean) {
        if (invitationAccepted) {
            hideDialog()
            refeshChannel()
        } else {
            logD("Invitation not accepted successfully")
        }
    }

    /**
     * A new invitation shown once is kept as seen (ignored locally), so it no longer pops up and is
     * listed with the pending invitations instead.
     */
    private fun markInvitationAsSeen() {
        // The outcome is only logged, and the view is never notified.
        disposables.handle(
            interactor.markInvitationAsSeen(invitationId = invitationModel.invitationId)
                .applyIoSchedulers()
                .subscribeBy(
                    onSuccess = { logD("Invitation marked as seen") },
                    onError = { error -> logE(error) }
                )
        )
    }

    private fun observeFrames() {
        // Each onNext only replaces the cache without touching the view, so a picker that is
        // already showing keeps the list it opened with.
        disposables.handle(
            interactor.observeFrames()
                .applyIoSchedulers()
                .subscribeBy(
                    onNext = { frames -> updateFrameList(frames) },
                    onError = { error -> printStackTrace(error) }
                )
        )
    }

    private fun blockJoinButton() {
        performUiAction { it.blockJoinButton() }
    }

    private fun refeshChannel() {
        performUiAction { it.refreshChannel() }
    }

    private fun blockAddChannelButton() {
        performUiAction { it.blockAddChannelButton() }
    }

    private fun showChoiceFramesDialog() {
        // Passes the cached list as it stands at click time.
        performUiAction { it.showChooseFramesView(frames) }
    }

    private fun updateFrameList(frames: List<Frame>) {
        this.frames = frames
    }

    private fun hideDialog() {
        performUiAction { it.hideDialog() }
    }
}
