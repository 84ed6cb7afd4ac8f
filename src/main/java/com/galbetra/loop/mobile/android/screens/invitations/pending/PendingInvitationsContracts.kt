/*
 * Declares the MVP roles for the pending-invitations screen. The View receives invitation lists
 * and requests to choose a frame, and the Presenter receives accept and reject taps from the rows.
 * The Interactor exposes the data work as RxJava types, both one-shot and streaming.
 */
package com.galbetra.loop.mobile.android.screens.invitations.pending

import com.galbetra.loop.mobile.android.base.Contracts
import com.galbetra.loop.mobile.android.repository.model.domain.Frame
import com.galbetra.loop.mobile.android.screens.invitations.dialog.InvitationUiModel
import io.reactivex.Single
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable

interface PendingInvitationsContracts {

    interface View : Contracts.View {

        fun showInvitations(invitations: List<InvitationUiModel>)
        fun showFrameSelectionDialog(invitation: InvitationUiModel, frames: List<Frame>)
    }

    interface Router : Contracts.Router {

    }

    interface Presenter : Contracts.Presenter {

        fun onInvitationRejected(invitation: InvitationUiModel)

        fun onInvitationAccepted(invitation: InvitationUiModel)
    }

    interface Interactor : Contracts.Interactor {
        fun observeIgnoredInvitations(): Observable<List<InvitationUiModel>>

        /**
         * A Maybe can complete without emitting, so callers must handle the case where no Boolean
         * arrives.
         */
        fun rejectInvitation(invitation: InvitationUiModel): Maybe<Boolean>

        fun acceptInvitation(invitation: InvitationUiModel): Maybe<Boolean>
        fun observeFrames(): Flowable<List<Frame>>
        /**
         * Takes the chosen frame id together with the frame list. As a Single it emits exactly one
         * Boolean or fails with an error.
         */
        fun acceptInvitationAndSubscribeFrames(
            invitation: InvitationUiModel,
            frameId: Long,
            frames: List<Frame>
        ):Single<Boolean>
    }
}
