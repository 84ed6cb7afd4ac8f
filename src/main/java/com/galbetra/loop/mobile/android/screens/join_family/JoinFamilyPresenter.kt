/*
 * Drives the invite screen: it wires itself into the interactor, loads the signed-in user's name,
 * forwards a send request to the interactor and, once a short link comes back, opens an SMS or
 * email app with localized text. The activity's reverse-invite flag decides which strings are used
 * and also steers the interactor's request and link. Progress is shown and hidden by toggling one
 * overlay view in the activity, in response to the interactor's calls. Sends are started for
 * result, so cancelling in the SMS or email app leads to the confirmation screen.
 */
package com.galbetra.loop.mobile.android.screens.join_family

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.RelativeLayout

import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.base.mvp.MvpPresenter
import com.galbetra.loop.mobile.android.extensions.applyIoSchedulers
import com.galbetra.loop.mobile.android.extensions.handle
import com.galbetra.loop.mobile.android.extensions.hide
import com.galbetra.loop.mobile.android.extensions.logD
import com.galbetra.loop.mobile.android.extensions.logE
import com.galbetra.loop.mobile.android.extensions.show
import com.galbetra.loop.mobile.android.screens.account.UserAccountModel

import com.instabug.crash.CrashReporting

import io.reactivex.rxkotlin.subscribeBy

class JoinFamilyPresenter(
    private val interactor: JoinFamilyContracts.Interactor,
    private val activity: JoinFamilyActivity,
    router: JoinFamilyContracts.Router?,
    view: JoinFamilyContracts.View?
) : MvpPresenter<JoinFamilyContracts.View, JoinFamilyContracts.Router>(router),
    JoinFamilyContracts.Presenter {

    /**
     * Sender's full name, used only in the album invitation subject; it stays empty until the user
     * data arrives.
     */
    private var name: String = ""
    var router: JoinFamilyContracts.Router? = router

    init {
        // Must happen before anything reaches the interactor, whose lateinit presenter is used by
        // every request and callback.
        interactor.presenter = this
        fetchUserAccountData()
        name = ""
    }

    /**
     * Fetches a [UserAccountModel] from the interactor, gets on IO thread, serves up on Main thread
     */
    private fun fetchUserAccountData() {
        // On error the exception goes to crash reporting and name stays empty.
        disposables.handle(
            interactor.fetchUserData().applyIoSchedulers().subscribeBy(
                onError = CrashReporting::reportException,
                onSuccess = this::saveUserAccountData
            )
        )
    }

    private fun saveUserAccountData(userData: UserAccountModel) {
        // Example: a first name of Ana and a last name of Ruiz give "Ana Ruiz".
        name = userData.firstName + " " + userData.lastName
    }

    override fun fireEmailIntent(msg: String) {

        val subject : String
        val body : String

        // Reverse invites use the family subject with no name, while album invites put the
        // sender's name into the subject; in both cases the short link is formatted into the body.
        if(isReverseInvite()) {
            subject = activity.getString(R.string.loop_family_invitation)
            body = activity.getString(R.string.loop_family_invitation_email_body, msg)
        }
        else {
            subject = activity.getString(R.string.loop_album_invitation, name)
            body = activity.getString(R.string.loop_album_invitation_email_body, msg)
        }

        // fire email intent
        val intent = Intent(Intent.ACTION_SENDTO)
        intent.data = Uri.parse("mailto:") // only email apps should handle this
        // An empty recipient array leaves the address for the user to fill in within the mail app.
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf<String>())
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        intent.putExtra(Intent.EXTRA_TEXT, body)
        // resolveActivity returns null when no installed app handles the intent, which avoids
        // ActivityNotFoundException; in that case only an error is logged and nothing is sent.
        if (intent.resolveActivity(activity.packageManager) != null) {
            activity.startActivityForResult(intent, EMAIL_SEND_REQUEST_CODE);
        }
        else {
            logE("Activity not found to start Email")
        }
    }

    override fun fireSmsIntent(msg: String) {
        val  body : String

        if(isReverseInvite()) {
            // SMS reuses the email body strings, so a text message reads like the email body, with
            // no subject.
            body = activity.getString(R.string.loop_family_invitation_email_body, msg)
        }
        else {
            body = activity.getString(R.string.loop_album_invitation_email_body, msg)
        }

        val intent =
            Intent(Intent.ACTION_SENDTO).apply {
                data = Uri.parse("smsto:") // only SMS apps should handle this
                // sms_body is the extra that SMS apps read as the prefilled message text.
                putExtra("sms_body", body)
            }

        if (intent.resolveActivity(activity.packageManager) != null) {
            activity.startActivityForResult(intent, SMS_SEND_REQUEST_CODE);
        }
        else {
            logE("Activity not found to start SMS")
        }
    }

    fun goToHelpActivity() {
        router?.goToHelpActivity()
    }

    override fun hideProgress() {
        val progressDialog = activity.findViewById<RelativeLayout>(R.id.inProgressInvite)
        progressDialog.hide()
    }

    override fun isReverseInvite() : Boolean {
        return activity.isReverseInvite
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only results from sends started here are handled, and other request codes are ignored;
        // RESULT_OK only logs, while a cancel shows the confirmation screen.
        if (requestCode == SMS_SEND_REQUEST_CODE || requestCode == EMAIL_SEND_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK)
                logD("RESULT_OK")
            else if (resultCode == Activity.RESULT_CANCELED) {
                logD("RESULT_CANCELED")
                performUiAction { it.showConfirmationScreen() }
            }
        }
    }

    override fun onTextMessageClicked(type: String, token: String) {
        // Starts the whole flow; the returned Single is not used, because the interactor reports
        // back through showProgress, hideProgress and the fire-intent methods.
        interactor.getReferalId(type, token)
    }

    override fun showProgress() {
        val progressDialog = activity.findViewById<RelativeLayout>(R.id.inProgressInvite)
        progressDialog.show()
    }
}

/**
 * File-level request codes that the presenter passes when starting a send and compares in
 * onActivityResult; they share their values with the interactor's fields of the same names.
 */
val EMAIL_SEND_REQUEST_CODE = 1002
val SMS_SEND_REQUEST_CODE = 1001
