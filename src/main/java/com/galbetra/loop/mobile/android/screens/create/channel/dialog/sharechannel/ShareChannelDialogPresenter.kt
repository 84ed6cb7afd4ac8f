/*
 * Drives the channel-sharing dialog: when built, it starts loading the friend list and the current
 * user's name. Later it turns a friend selection into an invitation request, and the returned
 * referral id becomes a shortened Firebase dynamic link. Network work runs through the interactor
 * with applyIoSchedulers, and each subscription is kept in disposables. UI updates go through
 * performUiAction, and the router does the navigation with the link, the stored name and channel
 * details read from the dialog.
 */
package com.galbetra.loop.mobile.android.screens.create.channel.dialog.sharechannel

import android.net.Uri
import com.galbetra.loop.mobile.android.base.mvp.MvpPresenter
import com.galbetra.loop.mobile.android.extensions.applyIoSchedulers
import com.galbetra.loop.mobile.android.extensions.handle
import com.galbetra.loop.mobile.android.extensions.printStackTrace
import com.galbetra.loop.mobile.android.repository.model.api.requests.Invitation
import com.galbetra.loop.mobile.android.repository.model.api.requests.ReqInvitation
import com.galbetra.loop.mobile.android.repository.model.api.responses.ReferalCodeResponse
import com.galbetra.loop.mobile.android.repository.model.domain.User
import com.galbetra.loop.mobile.android.screens.account.UserAccountModel
import com.google.firebase.dynamiclinks.DynamicLink
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.instabug.crash.CrashReporting
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy

class ShareChannelDialogPresenter(
    private val interactor: ShareChannelDialogContract.Interactor,
    var router: ShareChannelDialogContract.Router?,
    private val activity: ShareChannelDialog
) : MvpPresenter<ShareChannelDialogContract.View, ShareChannelDialogContract.Router>(router),
    ShareChannelDialogContract.Presenter {
    private var currentSelectedItem = 0
    private val FRIEND = 1
    private val SMS = 2
    private val EMAIL = 3

    /**
     * Both loads start as soon as the presenter is constructed, before onStart has attached any
     * view.
     */
    init {
        getFriends()
        fetchUserAccountData()
    }

    /**
     * Holds the sender name passed to the SMS-or-mail screen, and stays empty until
     * fetchUserAccountData succeeds.
     */
    private var name =""

    /**
     * The dialog shows: results asked for before this run now, and later ones go to it at once.
     */
    fun onStart(view: ShareChannelDialogContract.View) {
        attachView(view)
    }

    fun onStop() {
        detachView()
    }

    private fun fetchUserAccountData() {
        // Failures go to Instabug crash reporting, and name then keeps its previous value.
        handle(
            disposables,
            interactor.fetchUserData()
                .applyIoSchedulers()
                .subscribeBy(
                    onSuccess = ::saveUserAccountData,
                    onError = CrashReporting::reportException
                )
        )

    }

    private fun getFriends() {
        // Each list the stream emits is handed to the view's setListData, while errors are only
        // printed.
        disposables += interactor.getAllFriends()
            .applyIoSchedulers()
            .subscribeBy(
                onNext = this::setUserData,
                onError = ::printStackTrace
            )
    }

    override fun onSkipClick(channelId: Long, thumbnailUri: String) {
        router?.navigateToConfirmationScreen(channelId, thumbnailUri)
    }

    /**
     * Progress stays up until the invite chain ends: handleError hides it if the request fails,
     * and the shortening listeners hide it once the link call finishes.
     */
    fun shareChannelToFriend(userIdList: List<String>, channelIds: ArrayList<Int>) {
        performUiAction { showProgress() }
        sendInvite(ReqInvitation(Invitation(channelIds,null, userIdList)))
    }

    private fun getInvitationResponse(response: ReferalCodeResponse) {
        // The referral id becomes the uid query value, and a null result or id is concatenated as
        // the text null.
        val link = "https://share.app-domain.example/invite?uid="+response.result?.referal_id
        // Builds the long link locally with the link prefix, default Android parameters and fixed
        // source, medium and campaign values; only the shortening call below goes to the network.
        val dynamicLink = FirebaseDynamicLinks.getInstance().createDynamicLink()
            .setLink(Uri.parse(link))
            .setDomainUriPrefix("links.app-domain.example")
            .setAndroidParameters(
                DynamicLink.AndroidParameters.Builder(
                )
                    .build()
            )
            .setGoogleAnalyticsParameters(
                DynamicLink.GoogleAnalyticsParameters.Builder()
                    .setSource("mobile_app")
                    .setMedium("mobile")
                    .setCampaign("share")
                    .build()
            )
            .buildDynamicLink()

        // Shorten the long invite link before opening the share screen
        FirebaseDynamicLinks.getInstance().createDynamicLink()

            .setLongLink(dynamicLink.uri)
            .buildShortDynamicLink()
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    val invitationLink = task.result?.shortLink
                    performUiAction { hideProgress() }
                    // Channel id, name, thumbnail and the confirmation flag are read from the
                    // dialog at this moment, not when the share began.
                    router?.navigateToSharingViaSmsOrMailScreen(
                        activity.isNavigateToConfirmation,
                        invitationLink.toString(),
                        activity.channelId,
                        activity.channelName,
                        name,
                        activity.thumbnailUri
                    )

                }
            }.addOnFailureListener {
                // When shortening fails, only the progress is hidden: nothing is routed and the
                // dialog stays open.
                performUiAction { hideProgress() }
            }
        }


    /**
     * Any error from sendInviteToFriend ends here, and the throwable is not reported.
     */
    private fun handleError(error: Throwable) {
        performUiAction { hideProgress() }
    }


    private fun saveUserAccountData(accountData: UserAccountModel) {
        // Joins first and last name with one space, so first A and last B give A B.
        name = accountData.firstName + ' ' + accountData.lastName

    }

    private fun sendInvite(reqInvitation: ReqInvitation) {
        disposables += interactor.sendInviteToFriend(reqInvitation)
            .applyIoSchedulers()
            .subscribeBy(
                onSuccess = this::getInvitationResponse,
                onError = this::handleError
            )

    }


    private fun setUserData(data: List<User>) {
        performUiAction { setListData(data) }
    }

}
