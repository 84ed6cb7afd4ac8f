/*
 * Syncs invitations between the invitations API and the local DAOs and exposes them as Rx streams.
 * Downloads fetch either one invitation by referral id, or the pending shortcut list followed by a
 * full fetch per id; saveInvitation then writes the channels, the join rows and the invitation
 * row. Accept and reject call the API, and only on the success code do they copy the stored row
 * with the new status and update it. Ignore touches only the local row. The observers read pending
 * rows from the DAO, split the list into single invitations and pair each with its channels in
 * toInvitation.
 */
package com.galbetra.loop.mobile.android.repository.providers

import com.galbetra.loop.mobile.android.extensions.logD
import com.galbetra.loop.mobile.android.extensions.logE
import com.galbetra.loop.mobile.android.repository.LoopRepository
import com.galbetra.loop.mobile.android.repository.api.InvitationsApiService
import com.galbetra.loop.mobile.android.repository.database.dao.InvitationChannelDao
import com.galbetra.loop.mobile.android.repository.database.dao.InvitationDao
import com.galbetra.loop.mobile.android.repository.database.dao.InvitationInvitationChannelDao
import com.galbetra.loop.mobile.android.repository.mapper.InvitationChannelMapper
import com.galbetra.loop.mobile.android.repository.mapper.InvitationMapper
import com.galbetra.loop.mobile.android.repository.model.api.entities.InvitationApiEntity
import com.galbetra.loop.mobile.android.repository.model.api.responses.InvitationApiResponse
import com.galbetra.loop.mobile.android.repository.model.database.InvitationDbEntity
import com.galbetra.loop.mobile.android.repository.model.database.InvitationInvitationChannelDbEntity
import com.galbetra.loop.mobile.android.repository.model.domain.Invitation
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction

/**
 * Unlike the other two status strings this one is not private, so code outside this file can use
 * it.
 */
const val STATUS_ACCEPTED = "accepted"
private const val STATUS_PENDING = "pending"
private const val STATUS_REJECTED = "rejected"

/**
 * Accept and reject both count only HTTP 204 as success. Any other code makes the returned Maybe
 * complete empty and leaves the stored status unchanged.
 */
private const val INVITATION_ACCEPTED_SUCCESSFULLY_CODE = 204
private const val INVITATION_REJECTED_SUCCESSFULLY_CODE = 204

class InvitationsDataProvider(
        private val invitationsApiService: InvitationsApiService,
        private val invitationDao: InvitationDao,
        private val invitationChannelDao: InvitationChannelDao,
        private val invitationInvitationChannelDao: InvitationInvitationChannelDao,
        private val invitationMapper: InvitationMapper,
        private val invitationChannelMapper: InvitationChannelMapper) : LoopRepository.InvitationsDataProvider {

    /**
     * Subscribes at once and returns the Disposable to the caller. The invitation is saved in
     * doOnSuccess before the success log, and any API or database error goes only to logE.
     */
    override fun downloadAndStoreInvitationByReferral(referralId: String): Disposable {
        return invitationsApiService
                .fetchInvitationByReferralId(referralId)
                .map { it.invitation }
                .doOnSuccess { saveInvitation(it) }
                .subscribe(
                        { logD("Invitation by referral id: $referralId  downloaded") },
                        { logE(it) }
                )
    }

    /**
     * Requests the pending shortcut list, then fetches each full invitation by id through flatMap
     * and saves each one as it arrives. Because of flatMap, arrivals are not kept in request
     * order. One failed fetch ends the whole stream in the error handler, and invitations that
     * have not arrived by then are not saved.
     */
    override fun downloadAndStoreInvitations(): Disposable {
        return invitationsApiService.getInvitationsShortcuts(STATUS_PENDING)
                .map { it.invitations }
                .toObservable()
                .flatMapIterable { it }
                .flatMap { fetchInvitation(it.id).toObservable() }
                .map { it.invitation }
                .doOnNext { saveInvitation(it) }
                .subscribe({
                    logD("Invitations downloaded")
                    observePendingInvitations() }, { logE(it)
                })
    }

    /**
     * Completes empty if the API does not answer 204 or if no row with this id is stored.
     * Otherwise it emits the row with status "accepted" after it has been written.
     */
    override fun acceptInvitation(invitationId: Long): Maybe<InvitationDbEntity> {
        return invitationsApiService
                .acceptInvitation(invitationId)
                .filter { it.code() == INVITATION_ACCEPTED_SUCCESSFULLY_CODE }
                .flatMap { updateInvitationStatus(invitationId, STATUS_ACCEPTED) }
    }

    /**
     * No API call is made: the status stays pending and only the ignored copy is written back. The
     * observers below split pending rows by the DAO's second argument, which is true for the
     * ignored list and false for the pending list.
     */
    override fun ignoreInvitation(invitationId: Long): Maybe<InvitationDbEntity> {
                return invitationDao.getById(invitationId)
                .map { it.copy(ignored = true) }
                .doOnSuccess { i -> invitationDao.update(i) }
    }

    override fun rejectInvitation(invitationId: Long): Maybe<InvitationDbEntity> {
        return invitationsApiService
                .rejectInvitation(invitationId)
                .filter { it.code() == INVITATION_REJECTED_SUCCESSFULLY_CODE }
                .flatMap { updateInvitationStatus(invitationId, STATUS_REJECTED) }
    }

    /**
     * Uses the same filter as observeIgnoredInvitations (pending status, second argument true) but
     * emits only the count.
     */
    override fun observeIgnoredInvitationsSize(): Observable<Int> {
        return invitationDao.observeSize(STATUS_PENDING, true).toObservable()
    }

    /**
     * Inside publish the selector subscribes twice, once directly and once through the flatMap in
     * toInvitation, yet there is only one upstream subscription. Both branches therefore see the
     * same invitations in the same order.
     */
    override fun observeIgnoredInvitations(): Observable<Invitation> {
        return invitationDao
                .observe(STATUS_PENDING, true)
                .toObservable()
                .flatMapIterable { it }
                .publish { invitations -> toInvitation(invitations) }
    }

    override fun observePendingInvitations(): Observable<Invitation> {
        return invitationDao
                .observe(STATUS_PENDING, false)
                .toObservable()
                .flatMapIterable { it }
                .publish { invitations -> toInvitation(invitations) }
    }

    /**
     * Shared by accept and reject. It completes empty when no row has this id, so nothing is
     * updated.
     */
    private fun updateInvitationStatus(invitationId: Long, status: String): Maybe<InvitationDbEntity> {
        return invitationDao.getById(invitationId)
                .map { it.copy(status = status) }
                .doOnSuccess { i -> invitationDao.update(i) }
    }

    private fun fetchInvitation(invitationId: Long): Single<InvitationApiResponse> {
        return invitationsApiService.getInvitation(invitationId)
    }


    /**
     * Channels and join rows are written before the invitation row (the observed one); join rows link
     * invitation id to channel id. An invitation with no channels still gets one empty insert into
     * each channel table.
     */
    private fun saveInvitation(it: InvitationApiEntity) {
        invitationChannelDao.insert(it.channels.map { invitationChannelMapper.toDatabase(it) })

        // For example, invitation 10 with channels 4 and 5 yields join rows (10, 4) and (10, 5).
        it.channels.map { c -> InvitationInvitationChannelDbEntity(it.id, c.id) }
                .let { i -> invitationInvitationChannelDao.insert(i) }
        invitationDao.insert(invitationMapper.toDatabase(it))
    }

    /**
     * For each invitation, the destructured first component of the entity is passed as the id to
     * fetchChannelsForInvitation. zipWith then pairs the n-th invitation with the n-th channel
     * list emitted, and the mapper builds the domain object from each pair.
     */
    private fun toInvitation(invitations: Observable<InvitationDbEntity>): Observable<Invitation> {
        val channelsObservable = invitations.flatMap { (id) ->
            invitationInvitationChannelDao.fetchChannelsForInvitation(id).toObservable()
        }

        return invitations.zipWith(channelsObservable, BiFunction { a, b ->
            invitationMapper.toDomain(a, b)
        })
    }
}
