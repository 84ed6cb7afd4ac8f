/*
 * Defines the invite-to-album screen's MVP roles. The presenter loads users through the
 * interactor, asks for a referral code and hands the message back to the view, which opens an SMS
 * or email app.
 */
package com.galbetra.loop.mobile.android.screens.my_family.invite_family_to_album

import com.galbetra.loop.mobile.android.base.Contracts
import com.galbetra.loop.mobile.android.repository.model.api.requests.ReqInvitation
import com.galbetra.loop.mobile.android.repository.model.api.responses.ReferalCodeResponse
import com.galbetra.loop.mobile.android.repository.model.database.UserDbEntity
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import io.reactivex.Single

interface InviteFamilyToAlbumContracts {
    interface Interactor : Contracts.Interactor {
        /**
         * The uids arrive as one String, the channel's contributors_uids, and are passed through
         * as-is.
         */
        fun getUsersExceptThisUids(uids: String): Single<List<UserDbEntity>>
        fun sendInviteToFriend(invitation: ReqInvitation): Single<ReferalCodeResponse>
    }
    
    interface View : Contracts.View {
        fun fireEmailIntent(msg: String)
        fun fireSMSIntent(msg: String)
        fun channel(): Channel?
        fun showFriendsForInvitation(userList: List<UserDbEntity>)
        fun hideProgress()
        fun showProgress()
        fun showErrorDialog()
    }
    
    interface Presenter : Contracts.Presenter {
        fun getFriendsForInvitation(uids: String)
        /**
         * isSms chooses whether the code ends up in fireSMSIntent or fireEmailIntent.
         */
        fun getReferelCodeOfInvite(channelId: Long, isSms: Boolean)
        fun sendInvite(invitation: ReqInvitation, isSms: Boolean)
    }
    
    /**
     * Adds no routes of its own beyond the base Router.
     */
    interface Router : Contracts.Router
}
