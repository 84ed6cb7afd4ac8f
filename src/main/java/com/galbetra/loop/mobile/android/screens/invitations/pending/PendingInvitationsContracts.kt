package com.galbetra.loop.mobile.android.screens.invitations.pending

import com.galbetra.loop.mobile.android.base.Contracts
import com.galbetra.loop.mobile.android.repository.model.domain.Frame
import com.galbetra.loop.mobile.android.screens.invitations.dialog.InvitationUiModel
import g.a.b0
import g.a.h_2
import g.a.m_2
import g.a.s

/**
 * Groups the view, router, presenter and interactor roles of the pending invitations screen.
 */
interface PendingInvitationsContracts {

    interface View : Contracts.View {

        fun showInvitations(invitations: List<InvitationUiModel>)
        fun showFrameSelectionDialog(invitation: InvitationUiModel, frames: List<Frame>)
    }

    /**
     * Declares no routes of its own beyond the base contract.
     */
    interface Router : Contracts.Router {

    }

    interface Presenter : Contracts.Presenter {

        fun onInvitationRejected(invitation: InvitationUiModel)

        fun onInvitationAccepted(invitation: InvitationUiModel)
    }

    /**
     * Accepting can go through either acceptInvitation alone or
     * acceptInvitationAndSubscribeFrames, which also takes the chosen frame id and the frame list.
     */
    interface Interactor : Contracts.Interactor {
        fun observeIgnoredInvitations(): s<List<InvitationUiModel>>

        fun rejectInvitation(invitation: InvitationUiModel): m_2<Boolean>

        fun acceptInvitation(invitation: InvitationUiModel): m_2<Boolean>
        fun observeFrames(): h_2<List<Frame>>
        fun acceptInvitationAndSubscribeFrames(
            invitation: InvitationUiModel,
            frameId: Long,
            frames: List<Frame>
        ):b0<Boolean>
    }
}
