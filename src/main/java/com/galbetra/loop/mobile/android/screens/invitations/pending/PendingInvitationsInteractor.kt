/*
 * Adapts repository data providers for the pending-invitations screen by turning the stream of
 * ignored invitations into lists of UI models and passing frame updates straight through. Accept
 * and reject calls are wrapped into a Boolean that is true when the returned invitation's id
 * matches the requested one. Accepting with frames runs in order: the invitation is accepted
 * first, and the channel's frame subscriptions are updated only when that yields true.
 */
package com.galbetra.loop.mobile.android.screens.invitations.pending

import com.galbetra.loop.mobile.android.repository.LoopRepository
import com.galbetra.loop.mobile.android.repository.mapper.InvitationMapper
import com.galbetra.loop.mobile.android.repository.model.domain.Frame
import com.galbetra.loop.mobile.android.repository.model.domain.Invitation
import com.galbetra.loop.mobile.android.screens.invitations.dialog.InvitationUiModel

import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single

class PendingInvitationsInteractor(private val invitationsDataProvider: LoopRepository.InvitationsDataProvider,
                                   private val channelDataProvider: LoopRepository.ChannelDataProvider,
                                   private val framesDataProvider: LoopRepository.FramesDataProvider,
                                   private val invitationMapper: InvitationMapper) : PendingInvitationsContracts.Interactor {


    override fun observeIgnoredInvitations(): Observable<List<InvitationUiModel>> {
        // Each new size value starts another inner stream, and switchMap disposes the earlier
        // inner stream so only the latest one emits.
        return invitationsDataProvider.observeIgnoredInvitationsSize().switchMap { size ->
            when (size) {
                // nothing ignored: emit an empty list without scanning
                0 -> Observable.just(emptyList<InvitationUiModel>())
                else -> invitationsDataProvider.observeIgnoredInvitations()
                        .scan(LinkedHashSet<Invitation>(), { accumulator, next ->
                            // an invitation seen again restarts the accumulated set
                            if (accumulator.contains(next)) {
                                // Example: receiving A, then B, then A gives sets [A], [A, B],
                                // then [A] again.
                                accumulator.clear()
                            }
                            accumulator.add(next)
                            // The same set object is emitted at each step, so the toList below
                            // copies its contents in insertion order.
                            accumulator
                        })
                        .map { it.toList() }
                        .map { mapToUiModel(it) }
            }
        }
    }

    override fun observeFrames(): Flowable<List<Frame>> {
        return framesDataProvider.observeFrames()
    }

    override fun rejectInvitation(invitation: InvitationUiModel): Maybe<Boolean> {
        // If the provider completes without a value, the map is skipped and the Maybe completes
        // empty.
        return invitationsDataProvider.rejectInvitation(invitation.invitationId).map { it.id == invitation.invitationId }
    }

    override fun acceptInvitation(invitation: InvitationUiModel): Maybe<Boolean> {
        return invitationsDataProvider.acceptInvitation(invitation.invitationId).map { it.id == invitation.invitationId }
    }

    override fun acceptInvitationAndSubscribeFrames(invitation: InvitationUiModel, channelId: Long, frames: List<Frame>): Single<Boolean> {
        // An empty result from acceptInvitation makes flatMapSingle fail with
        // NoSuchElementException.
        return acceptInvitation(invitation).flatMapSingle { accepted -> subscribeFramesIfInvitationAccepted(accepted, channelId, frames) }
    }

    private fun subscribeFramesIfInvitationAccepted(accepted: Boolean, channelId: Long, frames: List<Frame>): Single<Boolean> =
            if (accepted) {
                channelDataProvider.updateFrameSubscriptions(channelId, frames)
            } else {
                // A rejected or mismatched acceptance leaves the channel's frame subscriptions
                // untouched.
                Single.just(false)
            }


    private fun mapToUiModel(invitations: List<Invitation>): List<InvitationUiModel> =
            invitations.map { invitation -> invitationMapper.toUiModel(invitation) }
}
