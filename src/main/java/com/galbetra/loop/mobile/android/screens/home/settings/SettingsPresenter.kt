/*
 * Presents the settings screen: seven of its item clicks forward straight to a router transition
 * through uiTransition, while the family and sign-out items first run interactor work. The family
 * flow chains two queries, passing the channel count into a friends stream whose first emission
 * picks the next screen. Sign-out must complete before local state is reset and the splash screen
 * opens.
 */
package com.galbetra.loop.mobile.android.screens.home.settings

import android.content.Context
import android.util.Log

import com.galbetra.loop.mobile.android.LoopMobileApp
import com.galbetra.loop.mobile.android.base.mvp.MvpPresenter
import com.galbetra.loop.mobile.android.extensions.applyIoSchedulers
import com.galbetra.loop.mobile.android.extensions.handle
import com.galbetra.loop.mobile.android.extensions.printStackTrace
import com.instabug.crash.CrashReporting
import com.instabug.library.Instabug

import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy

class SettingsPresenter(private val interactor: SettingsContracts.Interactor, router: SettingsContracts.Router, val context: Context) : MvpPresenter<SettingsContracts.View, SettingsContracts.Router>(router), SettingsContracts.Presenter {

    var router: SettingsContracts.Router = router
    /**
     * Held so the friends handler in getFriendCount can dispose its own subscription after the
     * first emission; each call overwrites it.
     */
    var friendListDisposable: Disposable? = null

    /**
     * Runs only after sign-out completes; app data is cleared and the repository manager
     * re-initialised before navigating.
     */
    private fun goToSplashScreen() {
        Instabug.disable()
        LoopMobileApp.instance.clearApplicationData()
        LoopMobileApp.instance.initRepositoryManager()
        uiTransition { goToSplashScreen() }
    }

    override fun onAccountItemClicked() {
        uiTransition { goToAccountScreen() }
    }

    override fun onChannelsItemClicked() {
        uiTransition { goToChannelListScreen() }
    }

    override fun onMyFamilyItemClicked() {
        Log.d("myFamily", "onMyFamilyItemClicked")
        getChannelCount()
    }

    /**
     * Only a successful channel fetch leads on to the friend query; on error the failure is
     * printed and no screen opens.
     */
    fun getChannelCount(){
        interactor.observeChannels().applyIoSchedulers().subscribeBy(
                onSuccess = {channels ->
                    Log.d("myFamily", "SettingsPresennter getChannelCount ${channels.size}")
                    getFriendCount(channels.size)
                },
                onError = {printStackTrace(it)}
        )

    }
    /**
     * Example: 2 channels and 1 friend opens the invite screen; 0 channels and 1 friend, or 1
     * channel and 3 friends, opens the family screen.
     */
    fun getFriendCount(channelCount:Int){
        friendListDisposable = interactor.getAllFriends().applyIoSchedulers().subscribeBy(
                onNext = {friends ->
                    Log.d("myFamily", "SettingsPresennter getFriendCount ${friends.size}")
                    // With channels set up but no other family member yet, offer to invite one
                    if(channelCount >=1 && friends.size <= 1){
                        router?.goToInviteSpouse()
                    } else {
                        router?.goToMyFamilyScreen()
                    }
                    friendListDisposable?.dispose()
                },
                onError = {printStackTrace(it)}
        )
    }

    override fun onReverseInvitationItemClicked() {
        uiTransition { goToReverseInvitationScreen() }
    }

    override fun onSendFeedbackItemClicked() {
        uiTransition { goToSendFeedbackScreen() }
    }

    override fun onLoopsItemClicked() {
        uiTransition { goToFramesListScreen() }
    }

    override fun onSignOutItemClicked() {
        // The subscription goes into disposables; on failure the exception is reported to crash
        // reporting and the user stays on settings.
        handle(disposables, interactor.signUserOut(context)
                .applyIoSchedulers()
                .subscribeBy(
                        onComplete = { goToSplashScreen() },
                        onError = { CrashReporting.reportException(it) }
                )
        )
    }

    override fun onLoopSettingsClicked() {
        uiTransition { goToLoopListScreen() }
    }

    override fun onTextPhotosOnLoopClicked() {
        uiTransition { goToTextPhotosOnLoop() }
    }

    override fun onMyUserManualClicked() {
        uiTransition { goToUserManualScreen() }
    }


}
