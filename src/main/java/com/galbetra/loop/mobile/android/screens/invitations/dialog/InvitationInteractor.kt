package com.galbetra.loop.mobile.android.screens.invitations.dialog

import com.galbetra.loop.mobile.android.repository.LoopRepository
import com.galbetra.loop.mobile.android.repository.model.domain.Frame
import g.a.b0
import g.a.h_2
import g.a.m_2

class InvitationInteractor(
    private val invitationsDataProvider: LoopRepository.InvitationsDataProvider,
    private val channelDataProvider: LoopRepository.ChannelDataProvider,
    private val framesDataProvider: LoopRepository.FramesDataProvider
) : InvitationsContract.Interactor {

    private fun subscribeFramesIfInvitationAccepted(
        isAccepted: Boolean,
        channelId: Long,
        frames: List<Frame>
    ): b0<Boolean> =
        if (isAccepted)
            channelDataProvider.updateFrameSubscriptions(channelId, frames)
        else
            b0.s(false)

    /**
     * Emits true only when the returned invitation has the same id as the one requested; otherwise
     * it completes empty or emits false, depending on what p does.
     */
    override fun acceptInvitation(invitationId: Long): m_2<Boolean> =
        invitationsDataProvider.acceptInvitation(invitationId)
            .p { it.id == invitationId }

    /**
     * Frame subscriptions are updated only after acceptance reports true; a false result yields
     * false without touching subscriptions.
     */
    override fun acceptInvitationAndSubscribeFrames(
        invitationId: Long,
        channelId: Long,
        frames: List<Frame>
    ): b0<Boolean> =
        acceptInvitation(invitationId)
            .m { isInvitationAccepted ->
                subscribeFramesIfInvitationAccepted(isInvitationAccepted, channelId, frames)
            }

    override fun ignoreInvitation(invitationId: Long): m_2<Boolean> =
        invitationsDataProvider.rejectInvitation(invitationId)
            .p { it.id == invitationId }

    /**
     * Passes the frames stream straight from the provider.
     */
    override fun observeFrames(): h_2<List<Frame>> = framesDataProvider.observeFrames()
}
