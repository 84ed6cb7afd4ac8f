/*
 * Declares the roles of the reverse invitation screen. The presenter asks the interactor for the
 * sender's profile by referral id, or to reject the invitation by its numeric id. It hands the
 * router the sender's name and uid for the next screen.
 */
package com.galbetra.loop.mobile.android.screens.reverseinvitation.respondinvitation

import com.galbetra.loop.mobile.android.repository.model.api.requests.ReverseInvitationUserProfile
import io.reactivex.Single
import retrofit2.Response

interface AcceptReverseInvitationContracts {

    interface View : com.galbetra.loop.mobile.android.base.Contracts.View
    interface Router : com.galbetra.loop.mobile.android.base.Contracts.Router {
        fun navigateToSelectChannel(name: String, uid: String)
    }

    interface Interactor : com.galbetra.loop.mobile.android.base.Contracts.Interactor {
        var presenter: Presenter

        fun callApi(referralId: String): Single<ReverseInvitationUserProfile>

        /**
         * The body is wrapped in a Retrofit Response, so an HTTP error status arrives as a success
         * value rather than as an error.
         */
        fun rejectInvitation(invitationId: Int): Single<Response<Unit>>
    }

    interface Presenter : com.galbetra.loop.mobile.android.base.Contracts.Presenter {
        fun fetchUserData()

        fun rejectInvitation()
    }
}
