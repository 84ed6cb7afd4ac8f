/*
 * Runs the channel menu screen: it chooses the start route, reacts to each source option, handles
 * Facebook login and shows pending invitations. At startup, init hands the link to
 * InitializationManager, which calls back initFromLinkLogged, initFromLinkNotLogged or initNormal,
 * and each ends by navigating to the feed or auth screen. onViewAttached registers a listener on
 * the shared FacebookAndroid instance, so it must run before a Facebook login started from
 * onFacebookOptionClicked can finish.
 */
package com.galbetra.loop.mobile.android.screens.sendPhoto.create.channel

import android.preference.PreferenceManager

import com.galbetra.loop.mobile.android.base.mvp.MvpPresenter
import com.galbetra.loop.mobile.android.extensions.handle
import com.galbetra.loop.mobile.android.extensions.logD
import com.galbetra.loop.mobile.android.screens.channel.ChannelMenuActivity
import com.galbetra.loop.mobile.android.screens.createChannelFacebook.facebook.FacebookAndroid
import com.galbetra.loop.mobile.android.screens.createChannelFacebook.facebook.FacebookListener
import com.galbetra.loop.mobile.android.screens.home.InitializationManager
import com.galbetra.loop.mobile.android.screens.invitations.dialog.InvitationUiModel
import com.galbetra.loop.mobile.android.screens.invitations.dialog.InvitationsCache
import com.facebook.FacebookException
import com.facebook.AccessToken

import io.reactivex.rxkotlin.subscribeBy

class ChannelMenuPresenter(private val interactor: ChannelMenuContracts.Interactor,
                           private val router: ChannelMenuContracts.Router,
                           private val invitationsCache: InvitationsCache,
                           private val initializationManager: InitializationManager,
                           private val activity: ChannelMenuActivity) : MvpPresenter<ChannelMenuContracts.View, ChannelMenuContracts.Router>(router),
    ChannelMenuContracts.Presenter,
    InitializationManager.InitializationTypeCallback {

    private var view: ChannelMenuContracts.View? = null
    private var shouldCreate: Boolean = false

    /**
     * Runs at construction, before any view is attached, so the interactor can call back and
     * invitations are hooked from the start.
     */
    init {
        this.interactor.presenter = this
        // Each invitation the cache emits is shown in a dialog.
        invitationsCache.doOnNextInvitation {
            showInvitationDialog(it)
        }
        shouldCreate = true
    }

    private fun hideProgress() {
        performUiAction { it.hideProgress() }
    }

    private fun initDefault() {
        initView()
    }

    private fun initFb() {
        // The same shared instance is used by onFacebookOptionClicked, so login started there
        // reports to the listener set here.
        val facebookAndroid = FacebookAndroid.getInstance()
        facebookAndroid.initFaceBook(activity)
        facebookAndroid.setOnFacebookListener(object : FacebookListener{
            // Cancel and error are only logged, so the user sees no message for them.
            override fun onFacebookCancel() {
                logD("onFacebookCancel", "onFacebookCancel")
            }

            override fun onFacebookError(error: FacebookException) {
                logD("onFacebookError", error.message)
            }

            override fun onFacebookSuccess(token: AccessToken) {
                logD("fbtoken", "access token received")
                // Only a successful login moves on, passing the new token to the Facebook source
                // screen.
                uiTransition { it.goToFacebookSourceScreen(token) }
            }

        })
    }

    /**
     * Ends the same way as initDefault: a logged-in user opened from a link goes to the feed.
     */
    private fun initFromLink(link: String) {
        initView()
    }

    private fun initView() {
        navigateToFeedScreen()
    }

    private fun navigateToAuthScreen() {
        uiTransition { it.navigateToAuthScreen() }
    }

    private fun navigateToFeedScreen() {
        uiTransition { it.navigateToFeedScreen() }
    }

    private fun showBackendError(message: String) {
        performUiAction { it.showDialogMessage(message) }
    }

    private fun showFacebookError(message: String) {
        performUiAction { it.showError(message) }
    }

    private fun showFacebookUnknownError() {
        performUiAction { it.showFacebookAuthError() }
    }

    private fun showInvitationDialog(invitationUiModel: InvitationUiModel) {
        performUiAction { it.showInvitationDialog(invitationUiModel) }
    }

    private fun showPermissionRationale() {
        performUiAction { it.showSendPhotoPermissionDeniedDialog() }
    }

    private fun showProgress() {
        performUiAction { it.showProgress() }
    }

    /**
     * The link may be null; the manager decides which of the three callbacks below runs.
     */
    fun init(link: String?) {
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

    override fun onCameraRollOptionClicked() {
        // The subscription goes to handle together with the presenter's disposables.
        handle(disposables, interactor.fetchPhotosFromGallery().subscribeBy({ it.printStackTrace() }, { showPermissionRationale() }))
    }

    override fun onFacebookOptionClicked() {
        // A missing "login_type" key reads as "", which takes the login branch.
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity)
        // Only the exact value "Facebook" skips login, for example "facebook" would not.
        if (sharedPreferences.getString("login_type", "").equals("Facebook")) {
            // A user already logged in with Facebook goes straight to the source screen, without a
            // token.
            uiTransition { router.goToFacebookSourceScreen() }
        } else FacebookAndroid.getInstance().onClickfbLogin()

    }

    override fun onGoogleOptionClicked() {
        router.navigateToGoogle()
    }

    override fun onInstagramOptionClicked() {
        uiTransition {
            it.navigateToInstagramLogin()
        }
    }


    override fun onInvitationDialogDismissed() {
        // The cache advances only when the current invitation dialog is dismissed.
        invitationsCache.nextInvitation()
    }

    override fun onVideoChatOptionClicked() {
        performUiAction { it.showToast("video chat") }
    }

    override fun onViewAttached() {
        // The base presenter's attach step runs first, then the Facebook setup.
        super.onViewAttached()
        initFb()
    }

    override fun onYoutubeOptionClicked() {
        performUiAction { it.showToast("youtube") }
    }

}
