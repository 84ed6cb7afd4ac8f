/*
 * Settings screen. Once the view is created, each menu row sends its click to the matching
 * presenter callback. On every resume it rereads default shared preferences to show or hide the
 * SMS photo badge. As the app bar scrolls, it shows the top menu title only when the bar is fully
 * collapsed. createPresenter builds the whole chain: push token handler, sign-out caller,
 * interactor over channel and user providers, router, then presenter.
 */
package com.galbetra.loop.mobile.android.screens.home.settings

import android.app.AlertDialog
import android.os.Bundle
import android.preference.PreferenceManager

import com.galbetra.loop.mobile.android.LoopMobileApp
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.base.mvp.MvpFragment
import com.galbetra.loop.mobile.android.extensions.remove
import com.galbetra.loop.mobile.android.extensions.show
import com.galbetra.loop.mobile.android.notifications.PushTokenHandler
import com.galbetra.loop.mobile.android.repository.api.NotificationsApiService
import com.galbetra.loop.mobile.android.repository.api.RetrofitApiInteractor
import com.google.android.material.appbar.AppBarLayout

import kotlinx.android.synthetic.main.fragment_settings.*
import kotlinx.android.synthetic.main.fragment_settings.view.*

import retrofit2.CustomServiceCreator

class SettingsFragment : MvpFragment<SettingsContracts.View, SettingsContracts.Router, SettingsPresenter>(),
    SettingsContracts.View, AppBarLayout.OnOffsetChangedListener {

    /**
     * Remembers the app bar's last position so the title's visibility changes only when the
     * position changes.
     */
    enum class State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    override val layoutResId = R.layout.fragment_settings

    /**
     * Starts as IDLE, so the first offset of 0 counts as a change to EXPANDED and removes the
     * title.
     */
    private var mCurrentState = State.IDLE

    /**
     * The offset i is 0 when the bar is fully expanded and grows more negative as it collapses.
     * For example, with totalScrollRange 300, i = -300 gives COLLAPSED (title shown), and i = -120
     * gives IDLE (title removed).
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, i: Int) {
        if (i == 0) {
            if (mCurrentState != State.EXPANDED) {
                view!!.tv_menu_top?.run {
                    remove()
                }
            }
            mCurrentState = State.EXPANDED
        } else if (Math.abs(i) >= appBarLayout!!.totalScrollRange) {
            if (mCurrentState != State.COLLAPSED) {
                view!!.tv_menu_top?.run {
                    show()
                }
            }
            mCurrentState = State.COLLAPSED

        } else {
            if (mCurrentState != State.IDLE) {
                view!!.tv_menu_top?.run {
                    remove()
                }
            }
            mCurrentState = State.IDLE
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on each resume, so preference changes made while the fragment was paused appear
        // when it comes back.
        setupSmsPhotoBadgeLayout()
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set up after super.onViewCreated, once the view exists and its synthetic references can
        // resolve.
        setupListeners()
    }

    private fun setupListeners() {
        channelItem.setOnClickListener {
            presenter.onChannelsItemClicked()
        }
        loopSetting.setOnClickListener {
            presenter.onLoopSettingsClicked()
        }
        loopsItem.setOnClickListener {
            presenter.onLoopsItemClicked()
        }
        accountItem.setOnClickListener {
            presenter.onAccountItemClicked()
        }
        reverse_invite.setOnClickListener {
            presenter.onReverseInvitationItemClicked()
        }
        feedbackItem.setOnClickListener {
            presenter.onSendFeedbackItemClicked()
        }
        signOutItem.setOnClickListener {
            presenter.onSignOutItemClicked()
        }
        userManualItem.setOnClickListener {
            presenter.onMyUserManualClicked()
        }
        myFamilyItem.setOnClickListener {
            presenter.onMyFamilyItemClicked()
        }
        textPhotosOnLoopItem.setOnClickListener {
            presenter.onTextPhotosOnLoopClicked()
        }
        // Registers this fragment so onOffsetChanged receives the app bar's scroll offsets.
        appBar_settings.addOnOffsetChangedListener(this)
    }

    // The badge is hidden only once SMS photos are both configured and switched on
    private fun setupSmsPhotoBadgeLayout() {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        // Both flags default to false, so the badge shows until both have been stored as true.
        val isPhotoConfigured = prefs.getBoolean("is_sms_photo_configured", false)
        val isSmsPhotoSwitchOpen = prefs.getBoolean("is_sms_photo_open", false)
        if (isPhotoConfigured && isSmsPhotoSwitchOpen) {
            sms_photo_badge_layout.remove()
        } else {
            sms_photo_badge_layout.show()
        }
    }

    override fun showSignOutError() {
        // The positive button has a null listener, so pressing it only closes the dialog.
        AlertDialog.Builder(activity)
            .setMessage(R.string.logout_error)
            .setPositiveButton(R.string.ok, null)
            .create()
            .show()
    }

    override fun createPresenter(): SettingsPresenter {
        // Each call creates a new notifications service from a new Retrofit interactor.
        val notificationsApi =
            CustomServiceCreator().create(RetrofitApiInteractor().retrofit, NotificationsApiService::class.java)
        val notificationTokenHandler = PushTokenHandler(context!!, notificationsApi)
        val notificationsDataProvider = LoopMobileApp.repositoryManager.createGlobalDataProvider()
        // Casts the host activity to AppCompatActivity; a different host type throws
        // ClassCastException here.
        val signOutCaller =
            SignOutCaller(
                activity as androidx.appcompat.app.AppCompatActivity,
                pushTokenHandler = notificationTokenHandler,
                globalDataProvider = notificationsDataProvider
            )
        val channelDataProvider = LoopMobileApp.repositoryManager.createChannelDataProvider()
        val usersDataProvider = LoopMobileApp.repositoryManager.createUsersDataProvider()
        val interactor = SettingsInteractor(signOutCaller, channelDataProvider, usersDataProvider)
        val router = SettingsRouter(context!!)
        // The context is passed to both the router and the presenter; context!! throws if the
        // fragment is not attached.
        return SettingsPresenter(interactor, router, context!!)
    }
}
