/*
 * Declares the View, Presenter, Interactor and Router roles of the invitation dialog on top of the
 * shared Contracts base types; InvitationFragmentDialog and InvitationInteractor implement the
 * View and the Interactor.
 */
package com.galbetra.loop.mobile.android.screens.invitations.dialog

import com.galbetra.loop.mobile.android.base.Contracts
import com.galbetra.loop.mobile.android.repository.LoopRepository
import com.galbetra.loop.mobile.android.repository.model.domain.Frame
import io.reactivex.Single
import io.reactivex.Flowable
import io.reactivex.Maybe

interface InvitationsContract {

    interface View: Contracts.View {

        fun hideDialog()

        fun refreshChannel()

        fun showAcceptDeclineInvitationView(invitation: InvitationUiModel)
        fun showChooseFramesView(frames: List<Frame>)

        fun blockAddChannelButton()
        fun blockJoinButton()
    }

    interface Presenter: Contracts.Presenter {

        /**
         * The dialog calls this from its own onStart and passes itself as the view.
         */
        fun onStart(view: InvitationsContract.View)

        fun onJoinInvitationClicked()

        fun onIgnoreInvitationClicked()

        /**
         * Receives the frames chosen in the frame-selection panel.
         */
        fun onAddChannelClick(frames: List<Frame>)
    }

    interface Interactor: Contracts.Interactor {

        /**
         * Emits true when the provider returns the invitation with this same id.
         */
        fun acceptInvitation(invitationId: Long): Maybe<Boolean>

        /**
         * Emits the frame-subscription result after acceptance, or false when acceptance returned
         * a different id.
         */
        fun acceptInvitationAndSubscribeFrames(
            invitationId: Long,
            channelId: Long,
            frames: List<Frame>
        ): Single<Boolean>

        /**
         * Emits true when the rejected invitation returned has this id.
         */
        fun ignoreInvitation(invitationId: Long): Maybe<Boolean>

        /**
         * Emits true when the invitation with this id is now stored as seen (ignored locally).
         */
        fun markInvitationAsSeen(invitationId: Long): Maybe<Boolean>

        fun observeFrames(): Flowable<List<Frame>>

        companion object {
            // Builds the interactor from a given repository's three providers, the same ones
            // newInstance requests from the app's repository manager.
            fun create(loopRepository: LoopRepository) = InvitationInteractor(
                    loopRepository.createInvitationsDataProvider(),
                    loopRepository.createChannelDataProvider(),
                    loopRepository.createFramesDataProvider()
            )
        }
    }

    interface Router: Contracts.Router
}
