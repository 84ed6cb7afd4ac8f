/*
 * Carries out the channel screen's ChannelContracts.Router calls by starting activities from the
 * supplied Context through the start extension. Creating a channel opens the first-channel popup
 * with NAVIGATE_TO set to CHANNEL_MENU as a plain extra, and setup opens TryingToSetupLoopActivity
 * with no extras.
 */
package com.galbetra.loop.mobile.android.screens.home.channel

import android.content.Context
import com.galbetra.loop.mobile.android.extensions.Extra
import com.galbetra.loop.mobile.android.extensions.start
import com.galbetra.loop.mobile.android.screens.intial.setup.getSomePhotoOnLoop.firstchannelPopup.CreateFirstChannelPopupActivity
import com.galbetra.loop.mobile.android.screens.intial.setup.getSomePhotoOnLoop.setupLoop.TryingToSetupLoopActivity
import com.galbetra.loop.mobile.android.utils.AppUtils

class ChannelRouter(
    val context: Context
) : ChannelContracts.Router {

    override fun navigateToCreateChannelScreen() {
        context.start(CreateFirstChannelPopupActivity::class.java, Extra.PlainArgument(
            AppUtils.NAVIGATE_TO, AppUtils.CHANNEL_MENU))
    }
    override fun navigateToTryingToSetupLoop() {
        context.start(TryingToSetupLoopActivity::class.java)
    }

    override fun navigateToMediaDetails() {
    }
}
