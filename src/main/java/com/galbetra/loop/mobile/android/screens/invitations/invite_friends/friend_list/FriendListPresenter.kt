/*
 * Runs the invite-friends list screen: each click sends an invitation request, turns the returned
 * referral id into a short Firebase dynamic link, then opens an email or SMS compose screen or the
 * confirmation screen. On construction it fetches the user's account so the email subject can
 * carry their name. Each click handler shows progress, stores the chosen channel in
 * currentSelectedItem and calls sendInvite. The link-shortening listener reads that field later,
 * so a second click before the first finishes changes what is launched. onActivityResult catches
 * the return from the compose screens.
 */
package com.galbetra.loop.mobile.android.screens.invitations.invite_friends.friend_list

import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.net.Uri
import com.galbetra.loop.mobile.android.base.mvp.MvpPresenter
import com.galbetra.loop.mobile.android.extensions.applyIoSchedulers
import com.galbetra.loop.mobile.android.extensions.handle
import com.galbetra.loop.mobile.android.extensions.logD
import com.galbetra.loop.mobile.android.extensions.logE
import com.galbetra.loop.mobile.android.extensions.printStackTrace
import com.galbetra.loop.mobile.android.repository.model.api.requests.ExternalInvitee
import com.galbetra.loop.mobile.android.repository.model.api.requests.Invitation
import com.galbetra.loop.mobile.android.repository.model.api.requests.ReqInvitation
import com.galbetra.loop.mobile.android.repository.model.api.responses.ReferalCodeResponse
import com.galbetra.loop.mobile.android.repository.model.domain.User
import com.galbetra.loop.mobile.android.screens.account.UserAccountModel
import com.galbetra.loop.mobile.android.screens.invitations.invitation_confirmation.InvitationConfirmationActivity
import com.galbetra.loop.mobile.android.screens.join_family.EMAIL_SEND_REQUEST_CODE
import com.galbetra.loop.mobile.android.screens.join_family.SMS_SEND_REQUEST_CODE
import com.google.firebase.dynamiclinks.DynamicLink
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.instabug.crash.CrashReporting
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy

/**
 * The activity is used directly to start intents and to look up handlers through its package
 * manager; router is also passed up to MvpPresenter.
 */
class FriendListPresenter(private val interactor: FriendListContracts.Interactor, var router: FriendListContracts.Router?, private val activity: FriendListActivity) : MvpPresenter<FriendListContracts.View, FriendListContracts.Router>(router), FriendListContracts.Presenter {


    /**
     * Holds FRIEND, SMS or EMAIL from the latest click, or 0 before any click; 0 takes the same
     * path as FRIEND in the short-link listener.
     */
    private var currentSelectedItem = 0

    private val FRIEND = 1
    private val SMS = 2
    private val EMAIL = 3

    /**
     * Starting the fetch here gives name a chance to be filled before the user picks email.
     */
    init {
        fetchUserAccountData()
    }

    private fun fetchUserAccountData() {
        // On error the exception goes to crash reporting and name stays empty, so the subject
        // would begin with a space.
        disposables.handle(
                interactor.fetchUserData().applyIoSchedulers()
                        .subscribeBy(
                                onSuccess = { saveUserAccountData(it) },
                                onError = { CrashReporting.reportException(it) }
                        )
        )
    }

    /**
     * Full name as "first last", used only in the email subject.
     */
    private var name: String = ""


    private fun getFriends() {
        disposables += interactor.getAllFriends().applyIoSchedulers().subscribeBy(
                onNext = {
                    setUserData(it)
                },
                onError = {
                    it.printStackTrace()
                }
        )
    }

    /**
     * Builds a long dynamic link carrying the referral id, then shortens it; if result is null,
     * Kotlin string concatenation puts the text null into the query.
     */
    private fun getInvitationResponse(response: ReferalCodeResponse) {
        val dynamicLink = "https://links.example/invite?uid=" + response.result?.referal_id
        FirebaseDynamicLinks.getInstance()
                .createDynamicLink()
                .setLink(Uri.parse(dynamicLink))
                .setDomainUriPrefix("YOUR_APP_ID.app.goo.gl")
                .setSocialMetaTagParameters(
                        DynamicLink.SocialMetaTagParameters.Builder().build())
                .setGoogleAnalyticsParameters(
                        DynamicLink.GoogleAnalyticsParameters.Builder()
                                .setSource("mobile_app")
                                .setMedium("mobile")
                                .setCampaign("share")
                                .build())
                .buildDynamicLink().let {
                    // Shortening is asynchronous, so progress stays visible from the click until
                    // one of these listeners runs.
                    FirebaseDynamicLinks.getInstance().createDynamicLink()
                            .setLongLink(it.uri)
                            .buildShortDynamicLink()
                            .addOnCompleteListener {
                                // When the task fails, this branch does nothing and the failure
                                // listener below hides progress.
                                if (it.isSuccessful) {
                                    // Short link created
                                    val shortLink = it.result?.shortLink
                                    performUiAction { hideProgress() }
                                    // EMAIL opens the email composer and SMS the messaging app,
                                    // each with the short link; FRIEND or 0 goes straight to the
                                    // confirmation screen; a null shortLink becomes the text null.
                                    if (currentSelectedItem == EMAIL) fireEmailIntent(shortLink.toString())
                                    else if (currentSelectedItem == SMS) fireSmsIntent(shortLink.toString())
                                    else activity.startActivity(Intent(activity, InvitationConfirmationActivity::class.java))
                                }
                            }.addOnFailureListener {
                                performUiAction { hideProgress() }
                            }
                }


    }

    /**
     * Only hides progress after a failed send; the throwable is not logged or shown.
     */
    private fun handleError(e: Throwable) {
        performUiAction { hideProgress() }
    }

    private fun saveUserAccountData(data: UserAccountModel) {
        name = "${data.firstName} ${data.lastName}"
    }

    private fun sendInvite(invite: ReqInvitation) {
        // A successful send continues into link building rather than hiding progress, so the
        // spinner covers both steps.
        disposables += interactor.sendInviteToFriend(invite).applyIoSchedulers()
                .subscribeBy(
                        onSuccess = {
                            getInvitationResponse(it)
                        },
                        onError = {
                            handleError(it)
                        }
                )
    }

    private fun setUserData(friends: List<User>) {
        performUiAction { setListData(friends) }
    }

    /**
     * The mailto: SENDTO intent plus an empty recipient array lets the user pick recipients in
     * their email app; the result returns under EMAIL_SEND_REQUEST_CODE, which onActivityResult
     * matches.
     */
    override fun fireEmailIntent(msg: String) {
        val intent = Intent(Intent.ACTION_SENDTO)
        intent.data = Uri.parse("mailto:") // only email apps should handle this
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf<String>())
        intent.putExtra(Intent.EXTRA_SUBJECT, name + " want to invite you to join loop")
        intent.putExtra(Intent.EXTRA_TEXT, "Hey! I want to invite you to view and share family photos on loop!\n\n" + "Click the link to download the app and get started.\n" + msg + "\n\n\nSent from my android phone")
        // Verify that the intent will resolve to an activity
        if (intent.resolveActivity(activity.packageManager) != null) {
            activity.startActivityForResult(intent, EMAIL_SEND_REQUEST_CODE)
        } else {
            // With no email app installed the user sees nothing more, since progress was already
            // hidden.
            logE("Activity not found to start Email")
        }
    }

    /**
     * Same pattern as fireEmailIntent, with the message passed in the sms_body extra and the
     * result returned under SMS_SEND_REQUEST_CODE.
     */
    override fun fireSmsIntent(msg: String) {
        val intent = Intent(Intent.ACTION_SENDTO)
        intent.data = Uri.parse("smsto:")
        intent.putExtra("sms_body", "Hey! I want to invite you to view and share family photos on loop!" + "\n\n" + "Click the link to download and get started.\n" + msg)
        // Verify that the intent will resolve to an activity
        if (intent.resolveActivity(activity.packageManager) != null) {
            activity.startActivityForResult(intent, SMS_SEND_REQUEST_CODE)
        } else {
            logE("Activity not found to start SMS")
        }
    }

    /**
     * Only the two compose request codes are handled: RESULT_OK is just logged, RESULT_CANCELED
     * opens the confirmation screen, and any other result code is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Check which request we're responding to
        if (requestCode == SMS_SEND_REQUEST_CODE || requestCode == EMAIL_SEND_REQUEST_CODE) {
            // Make sure the request was successful
            if (resultCode == RESULT_OK) {
                logD("RESULT_OK")
            } else if (resultCode == RESULT_CANCELED) {
                logD("RESULT_CANCELED")
                activity.startActivity(Intent(activity, InvitationConfirmationActivity::class.java))
            }
        }
    }

    /**
     * Invites one in-app user: the invitation has the channel ids, no external invitees, and a
     * recipient list holding only userId; afterwards the FRIEND value sends the user to the
     * confirmation screen.
     */
    override fun onFriendsClicked(userId: String, channelIds: ArrayList<Int>) {
        performUiAction { showProgress() }
        currentSelectedItem = FRIEND
        val sendInviteInList = ArrayList<String>()
        sendInviteInList.add(userId)
        val invitation = Invitation(channelIds, null, sendInviteInList)
        val inviteToSend = ReqInvitation(invitation)
        sendInvite(inviteToSend)
    }

    /**
     * Sends the channel ids with a fixed list of two external invitees, one sms and one email,
     * whatever the user picks; EMAIL makes the short link open the email composer.
     */
    override fun onShareViaEmailClicked(channelIds: ArrayList<Int>) {
        performUiAction { showProgress() }
        currentSelectedItem = EMAIL
        val inviteList = ArrayList<ExternalInvitee>()
        val c1 = ExternalInvitee("sms", "555 010 0000")
        val c2 = ExternalInvitee("email", "user@mail.example")
        inviteList.add(c1)
        inviteList.add(c2)

        val invitation = Invitation(channelIds, inviteList, null)
        val inviteToSend = ReqInvitation(invitation)
        sendInvite(inviteToSend)
    }

    /**
     * Builds the same request as onShareViaEmailClicked; only the SMS value differs, so the
     * messaging app opens instead.
     */
    override fun onShareViaMsgClicked(channelIds: ArrayList<Int>) {
        performUiAction { showProgress() }
        currentSelectedItem = SMS
        val inviteList = ArrayList<ExternalInvitee>()
        val c1 = ExternalInvitee("sms", "555 010 0000")
        val c2 = ExternalInvitee("email", "user@mail.example")
        inviteList.add(c1)
        inviteList.add(c2)

        val invitation = Invitation(channelIds, inviteList, null)
        val inviteToSend = ReqInvitation(invitation)
        sendInvite(inviteToSend)
    }


}
