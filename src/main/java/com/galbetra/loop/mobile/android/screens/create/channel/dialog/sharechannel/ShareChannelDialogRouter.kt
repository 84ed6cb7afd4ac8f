/*
 * Routes the share dialog's exits: each route first dismisses the dialog, then opens either the
 * channel confirmation screen or the SMS-or-mail sharing dialog.
 */
package com.galbetra.loop.mobile.android.screens.create.channel.dialog.sharechannel

import com.galbetra.loop.mobile.android.extensions.Extra
import com.galbetra.loop.mobile.android.extensions.handleOpenActivity
import com.galbetra.loop.mobile.android.screens.create.channel.Create.Channel.Confirmation.ConfirmationActivity
import com.galbetra.loop.mobile.android.screens.create.channel.dialog.share.via.smsormail.ShareViaSmsOrMailDialog

class ShareChannelDialogRouter(private val activity: ShareChannelDialog) :
    ShareChannelDialogContract.Router {

    override fun navigateToConfirmationScreen(channelId : Long, thumbnailUri : String) {
        activity.dismissDialog()
        // Passes the channel_id and thumbnail_url extras, and context!! throws if the dialog has
        // no context.
        handleOpenActivity(activity.context!!, ConfirmationActivity::class.java, false,
            Extra.PlainArgument("channel_id", channelId),
            Extra.PlainArgument("thumbnail_url", thumbnailUri)
        )

    }

    override fun navigateToSharingViaSmsOrMailScreen(
        isNavigateToConfirmation: Boolean,
        shortLink: String,
        channelId: Long,
        channelName: String,
        userName: String,
        thumbnailUri : String
    ) {
        activity.dismissDialog()
        // With the flag set, this route matches onSkipClick, and the link, channel name and user
        // name go unused.
        if (isNavigateToConfirmation)
        {
            handleOpenActivity(activity.context!!, ConfirmationActivity::class.java, false,
                Extra.PlainArgument("channel_id", channelId),
                Extra.PlainArgument("thumbnail_url", thumbnailUri)
            )
        }
        else
        {
            // Shown under a fixed tag, and the !! throws if the dialog has no host activity.
            ShareViaSmsOrMailDialog.invoke(shortLink, channelId, channelName, userName, thumbnailUri)
                .show(activity.activity?.supportFragmentManager!!, "ShareViaSmsOrMailDialog")
        }
    }
}
