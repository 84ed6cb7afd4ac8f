/*
 * Presenter for the home screen, linking the view, the router, the interactor, the invitations
 * cache and the initialization manager. Building it registers it with the interactor, hooks the
 * cache to the invitation dialog and starts downloading pending invitations. A later init(link)
 * call passes control to the initialization manager, which calls back exactly one of the
 * InitializationTypeCallback methods here to pick the default, link, not-logged or reverse-invite
 * path. Invitations flow from the interactor into the cache and out to the view's dialog, and
 * dismissing the dialog asks the cache for the next one. Every subscription is passed to handle
 * together with the presenter's disposables.
 */
package com.galbetra.loop.mobile.android.screens.home

import android.content.Context
import android.net.Uri
import android.util.Log
import android.view.KeyEvent
import com.galbetra.loop.mobile.android.base.mvp.MvpPresenter
import com.galbetra.loop.mobile.android.extensions.applyIoSchedulers
import com.galbetra.loop.mobile.android.extensions.handle
import com.galbetra.loop.mobile.android.extensions.logE
import com.galbetra.loop.mobile.android.extensions.printStackTrace
import com.galbetra.loop.mobile.android.screens.home.settings.SettingsFragment
import com.galbetra.loop.mobile.android.screens.invitations.dialog.InvitationUiModel
import com.galbetra.loop.mobile.android.screens.invitations.dialog.InvitationsCache
import io.reactivex.rxkotlin.subscribeBy

class HomePresenter(
    private val activity: HomeActivity,
    private val interactor: HomeContracts.Interactor,
    private val router: HomeContracts.Router,
    private val invitationsCache: InvitationsCache,
    private val initializationManager: InitializationManager,
    private val context: Context
) : MvpPresenter<HomeContracts.View, HomeContracts.Router>(router),
    HomeContracts.Presenter,
    InitializationManager.InitializationTypeCallback {

    /**
     * The cache callback is registered before any download starts, so it is already in place when
     * the first invitation is fed to the cache. On the default and link paths, pending invitations
     * are downloaded a second time through doUpdates.
     */
    init {
        interactor.presenter = this
        invitationsCache.doOnNextInvitation { showInvitationDialog(it) }
        downloadPendingInvitations()
    }
    override fun showDialog() {
    }
    /**
     * Runs on the IO schedulers from applyIoSchedulers. Each emitted invitation is passed to the
     * cache, and errors are only printed.
     */
    private fun checkForPendingInvitations() {
        handle(
            disposables,
            interactor.observePendingInvitations()
                .applyIoSchedulers()
                .subscribeBy(
                    onNext = this::onInvitationRetrieved,
                    onError = ::printStackTrace
                )
        )
    }

    /**
     * Three independent background jobs, each registered with disposables on its own. One failing
     * does not stop the others.
     */
    private fun doUpdates() {
        downloadPendingInvitations()
        updateNotificationToken()
        downloadFrames()
    }

    /**
     * Fetched frames are ignored here, and errors are only logged.
     */
    private fun downloadFrames() {
        handle(disposables, interactor.fetchFrames()
            .subscribe({}, { logE(it) }))
    }

    private fun downloadInvitationByReferralId(referralId: String) {
        handle(
            disposables,
            interactor.downloadInvitationByReferralId(referralId)
        )
    }

    private fun downloadPendingInvitations() {
        handle(disposables, interactor.downloadPendingInvitations())
    }

    private fun initDefault() {
        initView()
        checkForPendingInvitations()
    }

    /**
     * Same as the default path, plus a download of the invitation named by the referral id. That
     * download starts after the feed screen has been shown.
     */
    private fun initFromLink(referralId: String) {
        initView()
        downloadInvitationByReferralId(referralId)
        checkForPendingInvitations()
    }

    /**
     * Background updates are started before the feed screen transition is requested.
     */
    private fun initView() {
        doUpdates()
        navigateToFeedScreen()
    }

    private fun navigateToAuthScreen() {
        uiTransition {
            it.navigateToAuthScreen()
        }
    }

    /**
     * Home is marked selected in the bottom bar after the transition. onBottomHomeClick and the
     * settings back-key handler reuse this same pair of calls.
     */
    private fun navigateToFeedScreen() {
        uiTransition {
            it.navigateToFeedScreen()
        }
        performUiAction {
            it.showBottomHomeSelected()
        }
    }

    private fun navigateToSendPhotoScreen(galleryPhotoUris: List<Uri>) {
        uiTransition {
            it.navigateToSendPhotoScreen(galleryPhotoUris)
        }
    }

    private fun navigateToSettingsScreen() {
        // The bottom bar shows settings as selected before the fragment transition runs.
        performUiAction { it.showBottomSettingsSelected() }
        uiTransition {
            val settingsFragment = SettingsFragment()
            settingsFragment.view?.isFocusableInTouchMode = true
            settingsFragment.view?.requestFocus()
            // Back key on the settings screen returns to the feed
            settingsFragment.view?.setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    uiTransition {
                        it.navigateToFeedScreen()
                    }
                    performUiAction {
                        it.showBottomHomeSelected()
                    }
                    true
                } else {
                    false
                }
            }
            it.navigateToSettingsScreen(settingsFragment)
        }
    }

    /**
     * The dialog is not shown here. The cache is the only route to the view, through the callback
     * set in init.
     */
    private fun onInvitationRetrieved(invitationUiModel: InvitationUiModel) {
        invitationsCache.newInvitation(invitationUiModel)
    }

    internal fun openSettings() {
        performUiAction {
            it.openSettings()
        }
    }

    private fun showInvitationDialog(invitationUiModel: InvitationUiModel) {
        performUiAction {
            it.showInvitationDialog(invitationUiModel)
        }
    }

    private fun showPermissionRationale() {
        performUiAction {
            it.showSendPhotoPermissionDeniedDialog()
        }
    }

    private fun updateNotificationToken() {
        handle(disposables, interactor.updateNotificationTokenIfNeeded())
    }

    @Throws(IllegalAccessException::class)
    override fun callWelcomeChoice() {
        router.callWelcomeChoice()
    }

    override fun gotoTryingToSetupLoop() {
        uiTransition {
            it.navigateToTryingToSetupLoop()
        }
    }

    override fun hideSetupLoopDialog() {
        performUiAction {
            it.hideSetupLoopDialog()
        }
    }

    /**
     * The link may be null. The manager decides which path applies and calls this presenter back.
     */
    override fun init(link: String?) {
        initializationManager.checkInitBehaviour(link, this)
    }

    override fun initFromLinkLogged(referralId: String) {
        initFromLink(referralId)
    }

    override fun initFromLinkNotLogged() {
        navigateToAuthScreen()
    }

    override fun initNormal() {
        initDefault()
    }

    /**
     * With a null referral id nothing is navigated and the result is null. Otherwise it is
     * whatever the router call returns.
     */
    override fun initReverseInvite(referralId: String?): Unit? =
        referralId?.let { router.navigateToReverseInvitationFlow(it) }

    /**
     * Only completion and errors are handled. Completion shows the send-photo permission-denied
     * dialog, and errors are printed.
     */
    override fun onBottomCameraClick() {
        handle(
            disposables,
            interactor.fetchPhotosFromGallery()
                .subscribeBy(
                    onError = Throwable::printStackTrace,
                    onComplete = ::showPermissionRationale
                )
        )
    }

    override fun onBottomHomeClick() {
        navigateToFeedScreen()
    }

    override fun onBottomSettingsClick() {
        navigateToSettingsScreen()
    }

    override fun onChannelClick() {
        router.navigateToChannelScreen()
    }

    /**
     * Advances the cache. Any invitation it then delivers reaches showInvitationDialog through the
     * callback registered in init.
     */
    override fun onInvitationDialogDismissed() {
        invitationsCache.nextInvitation()
    }

    /**
     * The interactor's start and stop follow the view's attach and destroy events.
     */
    override fun onViewAttached() {
        interactor.start()
    }

    override fun onViewDestroy() {
        // The base class cleanup runs first, and only then is the interactor stopped.
        super.onViewDestroy()
        interactor.stop()
    }

    override fun requestEnableBluetooth() {
        performUiAction {
            // The interactor is told only when the user accepts the Bluetooth dialog.
            it.showRequestEnableBluetoothDialog { interactor.onBluetoothEnableAccepted() }
        }
    }

    override fun requestLocationPermission() {
        performUiAction {
            // First lambda runs on grant and tells the interactor. Second runs on denial and shows
            // a dialog whose action calls openSettings.
            it.requestLocationPermission(
                { interactor.onLocationPermissionGranted() },
                {
                    // Here `it` is the view passed to performUiAction, not the permission result.
                    it.showLocationPermissionNeededDialog {
                        openSettings()
                    }
                })
        }
    }

    override fun showBluetoothState() {
        interactor.checkBluetoothPermissionsAndState()
        Log.d("Bluetooth State","OFF")
    }

    override fun showSetupLoopDialog() {
        performUiAction {
            it.showSetupLoopDialog()
        }
    }

    override fun startScan() {
        interactor.startScan()
    }
}
