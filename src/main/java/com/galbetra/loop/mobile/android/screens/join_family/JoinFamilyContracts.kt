/*
 * Defines the contracts between the MVP layers of the join-family screen. The View exposes its two
 * mode flags and a confirmation display. The Presenter receives ID tokens from the view's send
 * actions and the forwarded activity results. The Interactor returns the referral code and user
 * data as RxJava Singles and keeps a reference back to the presenter. The Router offers navigation
 * to help.
 */
package com.galbetra.loop.mobile.android.screens.join_family

import android.content.Intent
import com.galbetra.loop.mobile.android.base.Contracts
import com.galbetra.loop.mobile.android.repository.model.api.responses.ReferalCodeResponse
import com.galbetra.loop.mobile.android.screens.account.UserAccountModel
import io.reactivex.Single

interface JoinFamilyContracts {

    interface View : Contracts.View {
        val isFromCompleteSetup: Boolean
        fun showConfirmationScreen()

        val isReverseInvite: Boolean
    }

    interface Presenter : Contracts.Presenter {
        fun showProgress()
        fun hideProgress()
        fun fireEmailIntent(idToken: String)
        fun fireSmsIntent(idToken: String)
        /**
         * The activity passes "Sms" as the type for SMS and an empty string for email.
         */
        fun onTextMessageClicked(type:String, idToken: String)
        fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

        fun isReverseInvite(): Boolean
    }

    interface Interactor : Contracts.Interactor {
        var presenter: Presenter
        fun getReferalId(idToken: String, emailToken: String): Single<ReferalCodeResponse>
        fun handleResponse(response: ReferalCodeResponse)

        fun fetchUserData(): Single<UserAccountModel>

    }

    interface Router : Contracts.Router {
        fun goToHelpActivity()
    }
}
