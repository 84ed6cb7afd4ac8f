/*
 * Turns the share dialog's SMS and email choices into ACTION_SENDTO intents, and hands skipping to
 * the router. Each click builds its message from strings on ShareViaSmsOrMailDialog (link,
 * userName, channelName). It checks that some app can take the intent, then starts it from the
 * dialog with its own request code. A result with either code that comes back cancelled leads to
 * the same confirmation route as the skip button, using the dialog's channelId and thumbnailUri.
 */
package com.galbetra.loop.mobile.android.screens.create.channel.dialog.share.via.smsormail

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.base.mvp.MvpPresenter
import com.galbetra.loop.mobile.android.extensions.logD
import com.galbetra.loop.mobile.android.extensions.logE
import com.galbetra.loop.mobile.android.screens.join_family.EMAIL_SEND_REQUEST_CODE
import com.galbetra.loop.mobile.android.screens.join_family.SMS_SEND_REQUEST_CODE

class ShareViaSmsOrMailPresenter(
    private val interactor: ShareViaSmsOrMailContracts.Interactor,
    var router: ShareViaSmsOrMailContracts.Router?,
    private val activity: ShareViaSmsOrMailDialog
): MvpPresenter<ShareViaSmsOrMailContracts.View, ShareViaSmsOrMailContracts.Router>(router), ShareViaSmsOrMailContracts.Presenter {

    /**
     * Only the two share request codes are handled. Any other code, or a result code other than OK
     * or cancelled, does nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == SMS_SEND_REQUEST_CODE || requestCode == EMAIL_SEND_REQUEST_CODE) {

            if (resultCode == Activity.RESULT_OK) {
                logD("RESULT_OK")
            } else if (resultCode == Activity.RESULT_CANCELED) {
                logD("RESULT_CANCELED")
                // A cancelled share ends in the same navigation as onSkipClick. With
                // ShareViaSmsOrMailRouter, that also dismisses the dialog.
                router?.navigateToSkipClick(activity.channelId, activity.thumbnailUri)
            }
        }
    }

    override fun onSkipClick(channelId: Long, thumbnailUri: String) {
        router?.navigateToSkipClick(channelId, thumbnailUri)
    }

    override fun onSmsClick() {
        // For setting the content of SMS
        val smsDataIntent = Intent(Intent.ACTION_SENDTO)
        // The bare smsto: URI names no recipient, so the user picks one in the messaging app. The
        // text comes from the sms_body extra.
        smsDataIntent.data = Uri.parse("smsto:")
        smsDataIntent.putExtra("sms_body", activity.getString(R.string.sms_text_for_share_channel, activity.link))

        // If no app can handle the intent, just log it
        val smsActivity = activity.activity?.packageManager?.let { smsDataIntent.resolveActivity(it) }
        if (smsActivity != null) {
            activity.startActivityForResult(smsDataIntent, SMS_SEND_REQUEST_CODE)
        } else {
            logE("Activity not found to start SMS")
        }
    }

    override fun onEmailClick() {
        // For setting the content of email
        val emailIntent = Intent(Intent.ACTION_SENDTO)
        emailIntent.data = Uri.parse("mailto:")
        // An empty recipient array leaves the To field for the user to fill in.
        emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf<String>())

        emailIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.email_subject_for_share_channel, activity.userName, activity.channelName))
        emailIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.email_text_for_share_channel, activity.channelName, activity.link))

        // If no app can handle the intent, just log it
        val emailActivity = activity.activity?.packageManager?.let { emailIntent.resolveActivity(it) }
        if (emailActivity != null) {
            activity.startActivityForResult(emailIntent, EMAIL_SEND_REQUEST_CODE)
        } else {
            logE("Activity not found to start Email")
        }
    }
}
