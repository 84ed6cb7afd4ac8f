/*
 * Serves the invitation dialog's data needs from three repository providers. Each invitation call
 * maps the returned invitation to true only when its id equals the requested id.
 * acceptInvitationAndSubscribeFrames chains acceptance and frame subscription into one Single.
 */
package com.galbetra.loop.mobile.android.screens.invitations.dialog

import com.galbetra.loop.mobile.android.repository.LoopRepository
import com.galbetra.loop.mobile.android.repository.model.domain.Frame
import io.reactivex.Single
import io.reactivex.Flowable
import io.reactivex.Maybe

class InvitationInteractor(
    private val invitationsDataProvider: LoopRepository.InvitationsDataProvider,
    private val channelDataProvider: LoopRepository.ChannelDataProvider,
    private val framesDataProvider: LoopRepository.FramesDataProvider
) : InvitationsContract.Interactor {

    private fun subscribeFramesIfInvitationAccepted(
        isAccepted: Boolean,
        channelId: Long,
        frames: List<Frame>
    ): Single<Boolean> =
        if (isAccepted)
            /**
             * The result is whatever updateFrameSubscriptions emits; when acceptance failed, it is
             * never called and false is emitted.
             */
            channelDataProvider.updateFrameSubscriptions(channelId, frames)
        else
            Single.just(false)

    /**
     * For example, asking for 7 and getting back invitation 7 emits true, while getting back 8
     * emits false; an empty provider result emits nothing.
     */
    override fun acceptInvitation(invitationId: Long): Maybe<Boolean> =
        invitationsDataProvider.acceptInvitation(invitationId)
            .map { it.id == invitationId }

    override fun acceptInvitationAndSubscribeFrames(
        invitationId: Long,
        channelId: Long,
        frames: List<Frame>
    ): Single<Boolean> =
        acceptInvitation(invitationId)
            .flatMapSingle { isInvitationAccepted ->
                subscribeFramesIfInvitationAccepted(isInvitationAccepted, channelId, frames)
            }

    override fun ignoreInvitation(invitationId: Long): Maybe<Boolean> =
        invitationsDataProvider.rejectInvitation(invitationId)
            .map { it.id == invitationId }

    /**
     * Marking as seen uses the provider's ignoreInvitation, while ignoreInvitation above uses
     * rejectInvitation.
     */
    override fun markInvitationAsSeen(invitationId: Long): Maybe<Boolean> =
        invitationsDataProvider.ignoreInvitation(invitationId)
            .map { it.id == invitationId }

    override fun observeFrames(): Flowable<List<Frame>> = framesDataProvider.observeFrames()
}
