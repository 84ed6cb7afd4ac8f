/*
 * A dialog fragment that lets the user share a channel by SMS or email, or skip. The companion
 * factory packs the link, channel id, name, user name and thumbnail URI into the fragment
 * arguments. The lazy presenter unpacks them into fields the first time it is used. The dialog
 * cannot be cancelled, so the user must pick one of the three buttons. Each button, and any
 * activity result, is passed to the presenter.
 */
package com.galbetra.loop.mobile.android.screens.create.channel.dialog.share.via.smsormail

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.DialogFragment
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.customViews.CustomTextView
import com.galbetra.loop.mobile.android.screens.create.channel.Create.Channel.Confirmation.CHANNEL_NAME
import com.galbetra.loop.mobile.android.screens.create.channel.Create.Channel.Confirmation.THUMBNAIL_URL
import kotlin.properties.Delegates

class ShareViaSmsOrMailDialog : DialogFragment(), ShareViaSmsOrMailContracts.View {
    /**
     * Forwards results from activities started for SMS or email to the presenter, which reads the
     * request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    lateinit var channelName: String

    lateinit var userName: String

    /**
     * Reading this before it is set throws. It is set only inside the presenter's lazy
     * initializer.
     */
    var channelId: Long by Delegates.notNull()
    lateinit var thumbnailUri: String


    lateinit var link: String

    companion object {
        const val LINK = "link"
        const val USER_NAME = "USER_NAME"
        /**
         * Lets callers write ShareViaSmsOrMailDialog(link, id, ...). Keeping the values in
         * arguments means the fragment can get them back after it is recreated.
         */
        operator fun invoke(
            link: String,
            channelId: Long,
            channelName: String,
            userName: String,
            thumbnailUri: String
        ): ShareViaSmsOrMailDialog {
            val dialog = ShareViaSmsOrMailDialog()
            val args = Bundle()
            args.putString(LINK, link)
            // The uppercase literal key must match the one read back in the presenter initializer.
            // It is not the CHANNEL_ID constant, whose value is lowercase.
            args.putLong("CHANNEL_ID", channelId)
            args.putString(CHANNEL_NAME, channelName)
            args.putString(USER_NAME, userName)
            args.putString(THUMBNAIL_URL, thumbnailUri)
            dialog.arguments = args
            return dialog
        }
    }

    /**
     * Besides building the presenter, this fills the lateinit fields from arguments. For skip, the
     * presenter receiver is evaluated before channelId and thumbnailUri, so they are set before
     * they are read.
     */
    private val presenter by lazy {

        link = arguments?.getString(LINK) ?: throw NullPointerException()
        // Bundle.getLong never returns null, so this throws only when arguments is null; a missing
        // key gives 0.
        channelId = arguments?.getLong("CHANNEL_ID") ?: throw NullPointerException()
        thumbnailUri = arguments?.getString(THUMBNAIL_URL) ?: throw NullPointerException()
        channelName = arguments?.getString(CHANNEL_NAME) ?: throw NullPointerException()
        userName = arguments?.getString(USER_NAME) ?: throw NullPointerException()
        ShareViaSmsOrMailPresenter(
            ShareViaSmsOrMailInteractor.create(),
            ShareViaSmsOrMailRouter(this),
            this
        )
    }

    private var dialogs: Dialog? = null

    private fun setupViews(dialog: Dialog) {
        dialog.findViewById<CustomTextView>(R.id.tv_share_via_sms).setOnClickListener {
            presenter.onSmsClick()
        }
        dialog.findViewById<CustomTextView>(R.id.tv_share_via_email).setOnClickListener {
            presenter.onEmailClick()
        }
        // The skip button passes the channel id and thumbnail on so the router can carry them
        // forward.
        dialog.findViewById<CustomTextView>(R.id.tv_skip).setOnClickListener {
            presenter.onSkipClick(channelId, thumbnailUri)
        }
        dialog.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        dialog.setCanceledOnTouchOutside(false)
    }

    @SuppressLint("RestrictedApi")
    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        // Together with setCanceledOnTouchOutside(false), this blocks both Back and outside taps
        // from dismissing the dialog.
        isCancelable = false
        dialogs = dialog
        val contentView = View.inflate(context, R.layout.share_via_sms_or_mail_dialog, null)
        dialog.setContentView(contentView)
        setupViews(dialog)
        val inputMethodManager = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Hides any soft keyboard using the token of the view just set as the dialog content.
        inputMethodManager.hideSoftInputFromWindow(contentView.windowToken, 0)
    }
}
