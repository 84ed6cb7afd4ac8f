package com.galbetra.loop.mobile.android.screens.invitations.dialog

import com.galbetra.loop.mobile.android.base.Contracts
import com.galbetra.loop.mobile.android.repository.LoopRepository
import com.galbetra.loop.mobile.android.repository.model.domain.Frame
import g.a.b0
import g.a.h_2
import g.a.m_2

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

        fun onStart(view: InvitationsContract.View)

        fun onJoinInvitationClicked()

        fun onIgnoreInvitationClicked()

        fun onAddChannelClick(frames: List<Frame>)
    }

    interface Interactor: Contracts.Interactor {

        /**
         * Emits true when the server confirms acceptance of this exact invitation id.
         */
        fun acceptInvitation(invitationId: Long): m_2<Boolean>

        /**
         * Accepts and then subscribes the chosen frames to the channel, emitting false if
         * acceptance did not succeed.
         */
        fun acceptInvitationAndSubscribeFrames(
            invitationId: Long,
            channelId: Long,
            frames: List<Frame>
        ): b0<Boolean>

        /**
         * Emits true when the rejection returns the matching invitation id.
         */
        fun ignoreInvitation(invitationId: Long): m_2<Boolean>

        fun observeFrames(): h_2<List<Frame>>

        companion object {
            // Builds the interactor from a given repository, while the dialog's newInstance uses
            // LoopMobileApp.repositoryManager directly.
            fun create(loopRepository: LoopRepository) = InvitationInteractor(
                    loopRepository.createInvitationsDataProvider(),
                    loopRepository.createChannelDataProvider(),
                    loopRepository.createFramesDataProvider()
            )
        }
    }

    interface Router: Contracts.Router
}
