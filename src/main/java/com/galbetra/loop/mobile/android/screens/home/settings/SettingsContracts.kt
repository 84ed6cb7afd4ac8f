package com.galbetra.loop.mobile.android.screens.home.settings

import android.content.Context

import com.galbetra.loop.mobile.android.base.Contracts
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import com.galbetra.loop.mobile.android.repository.model.domain.User

import g.a.b
import g.a.b0
import g.a.h_2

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
        fun showSignOutError()
    }

    interface Interactor : Contracts.Interactor {
        /**
         * Channels and friends come back as different stream types; callers must subscribe to each
         * on its own terms.
         */
        fun observeChannels(): b0<List<Channel>>
        /**
         * Sign-out completes with no value; a failure is what the view reports through
         * showSignOutError.
         */
        fun signUserOut(context: Context): b
        fun getAllFriends(): h_2<List<User>>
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
