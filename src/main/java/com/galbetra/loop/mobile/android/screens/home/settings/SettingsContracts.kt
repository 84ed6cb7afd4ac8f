/*
 * Declares the settings screen's MVP contract. The Presenter has one callback per settings menu
 * item, and the View only needs to report a failed sign-out. The Interactor supplies channels,
 * friends and sign-out, and the Router lists the screens reachable from settings.
 */
package com.galbetra.loop.mobile.android.screens.home.settings

import android.content.Context

import com.galbetra.loop.mobile.android.base.Contracts
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import com.galbetra.loop.mobile.android.repository.model.domain.User

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.Flowable

interface SettingsContracts : Contracts {
    interface Presenter : Contracts.Presenter {
        fun onChannelsItemClicked()
        fun onLoopSettingsClicked()
        fun onLoopsItemClicked()
        fun onAccountItemClicked()
        fun onReverseInvitationItemClicked()
        fun onSignOutItemClicked()
        fun onSendFeedbackItemClicked()
        fun onMyUserManualClicked()
        fun onMyFamilyItemClicked()
        fun onTextPhotosOnLoopClicked()
    }

    interface View : Contracts.View {
        /**
         * This is the only callback the view must support beyond the base contract.
         */
        fun showSignOutError()
    }

    interface Interactor : Contracts.Interactor {
        /**
         * A Single delivers the channel list once; it does not keep reporting later changes.
         */
        fun observeChannels(): Single<List<Channel>>
        /**
         * Completes without a value on success and signals an error on failure; it needs a Context
         * to run.
         */
        fun signUserOut(context: Context): Completable
        /**
         * A Flowable can emit several times, so subscribers may get updated friend lists over
         * time.
         */
        fun getAllFriends(): Flowable<List<User>>
    }

    interface Router : Contracts.Router {
        fun goToUserManualScreen()
        fun goToChannelListScreen()
        fun goToLoopListScreen()
        fun goToAccountScreen()
        fun goToReverseInvitationScreen()
        fun goToSplashScreen()
        fun goToMyFamilyScreen()
        fun goToInviteSpouse()
        fun goToSendFeedbackScreen()
        fun goToFramesListScreen()
        fun goToTextPhotosOnLoop()
    }
}
