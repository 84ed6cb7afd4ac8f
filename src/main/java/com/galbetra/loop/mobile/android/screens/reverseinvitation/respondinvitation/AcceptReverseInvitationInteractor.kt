/*
 * Passes presenter requests straight to InvitationsApiService and returns the service's Singles
 * unchanged, leaving schedulers and subscription to the presenter.
 */
package com.galbetra.loop.mobile.android.screens.reverseinvitation.respondinvitation

import com.galbetra.loop.mobile.android.repository.api.InvitationsApiService
import com.galbetra.loop.mobile.android.repository.model.api.requests.ReverseInvitationUserProfile
import io.reactivex.Single
import retrofit2.Response

class AcceptReverseInvitationInteractor(private val inviteApiService: InvitationsApiService) :
    AcceptReverseInvitationContracts.Interactor {

    /**
     * Set by the presenter's init block; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var presenter: AcceptReverseInvitationContracts.Presenter

    override fun callApi(referralId: String): Single<ReverseInvitationUserProfile> {
        return inviteApiService.getReverseInviteUserProfile(referralId)
    }

    override fun rejectInvitation(invitationId: Int): Single<Response<Unit>> {
        // The service takes a Long, so the id is widened here.
        return inviteApiService.rejectInvitation(invitationId.toLong())
    }
}
