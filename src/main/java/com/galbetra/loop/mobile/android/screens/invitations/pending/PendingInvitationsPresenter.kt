/*
 * Presents the pending-invitation list and turns accept and reject taps into interactor calls. At
 * construction it subscribes to two interactor streams: one pushes each invitation list to the
 * view, and the other caches the latest frame list in a field. Accepting reads that cached list to
 * choose between a plain accept, an accept that subscribes a frame, or a frame-selection dialog.
 * Each subscription runs through applyIoSchedulers and is kept in the inherited disposables, and
 * errors are only printed.
 */
package com.galbetra.loop.mobile.android.screens.invitations.pending

import com.galbetra.loop.mobile.android.base.mvp.MvpPresenter
import com.galbetra.loop.mobile.android.extensions.applyIoSchedulers
import com.galbetra.loop.mobile.android.extensions.handle
import com.galbetra.loop.mobile.android.extensions.logD
import com.galbetra.loop.mobile.android.extensions.printStackTrace
import com.galbetra.loop.mobile.android.repository.model.domain.Frame
import com.galbetra.loop.mobile.android.screens.invitations.dialog.InvitationUiModel
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy

class PendingInvitationsPresenter(private val interactor: PendingInvitationsContracts.Interactor) :
    MvpPresenter<PendingInvitationsContracts.View, PendingInvitationsContracts.Router>(),
    PendingInvitationsContracts.Presenter {

    /**
     * Latest list from observeFrames, replaced whole on each emission; it is empty until the first
     * emission, so an accept before then takes the no-frame path.
     */
    private var frames = listOf<Frame>()

    init {
        // Retrieve pending invitations
        observeIgnoredInvitations()
        observeFrames()
    }

    /**
     * For example, with two cached frames no interactor call happens here; the dialog receives the
     * invitation and both frames.
     */
    override fun onInvitationAccepted(invitation: InvitationUiModel) {
        // Check frame list and select frame accordingly
        when {
            // Not "synced" with any frame. Only set the invitation as accepted.
            frames.isEmpty() -> acceptInvitation(invitation)
            // Has only 1 frame assigned. Accept the invitation and subscribe that frame.
            frames.size == 1 -> acceptInvitationAndSubscribeFrames(invitation, frames)
            // Has more than one, show the frame selector to choose one frame.
            else -> performUiAction { it.showFrameSelectionDialog(invitation, frames) }
        }
    }

    override fun onInvitationRejected(invitation: InvitationUiModel) {
        // The Boolean result is only logged; the view is not updated here, and only the observed
        // invitation stream calls showInvitations.
        disposables += interactor.rejectInvitation(invitation)
            .applyIoSchedulers()
            .subscribeBy(
                onSuccess = ::onRejectInvitationResult,
                onError = ::printStackTrace
            )
    }

    private fun onInvitationsRetrieved(invitationList: List<InvitationUiModel>) {
        performUiAction {
            it.showInvitations(invitationList)
        }
    }

    private fun onRejectInvitationResult(result: Boolean) {
        logD("Invitation rejected ${if (result) "successfully" else "unsuccessfully"}")
    }

    private fun observeFrames() {
        disposables.handle(
            interactor.observeFrames()
                .applyIoSchedulers()
                .subscribeBy(
                    onNext = ::updateFrameList,
                    onError = ::printStackTrace
                )
        )
    }

    private fun updateFrameList(frames: List<Frame>) {
        // onInvitationAccepted reads this field at tap time, so it sees whichever list arrived
        // last.
        this.frames = frames
    }

    /**
     * Accept the invitation without subscribing any frame.
     */
    private fun acceptInvitation(invitation: InvitationUiModel) {
        disposables += interactor.acceptInvitation(invitation)
            .applyIoSchedulers()
            .subscribeBy(
                onSuccess = ::onAcceptInvitationResult,
                onError = ::printStackTrace
            )
    }

    /**
     * Accept the invitation and subscribe the given frames to the invitation's channel.
     */
    private fun acceptInvitationAndSubscribeFrames(invitation: InvitationUiModel, frames: List<Frame>) {
        // When called from onInvitationAccepted, frames holds exactly one element, and the channel
        // id comes from the same invitation.
        disposables += interactor.acceptInvitationAndSubscribeFrames(invitation, invitation.channelId, frames)
            .applyIoSchedulers()
            .subscribeBy(
                onSuccess = ::onAcceptInvitationResult,
                onError = ::printStackTrace
            )
    }

    /**
     * Observe the ignored invitations and show them.
     */
    private fun observeIgnoredInvitations() {
        disposables += interactor.observeIgnoredInvitations()
            .applyIoSchedulers()
            .subscribeBy(onNext = ::onInvitationsRetrieved, onError = ::printStackTrace)
    }

    /**
     * A false result is only logged, so the user gets no feedback from this method.
     */
    private fun onAcceptInvitationResult(result: Boolean) {
        logD("Invitation accepted ${if (result) "successfully" else "unsuccessfully"}")
    }
}
