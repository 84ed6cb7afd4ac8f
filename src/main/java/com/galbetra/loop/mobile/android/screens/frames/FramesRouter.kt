/*
 * Turns the frames screen's navigation requests into activity launches, one destination per Router
 * method, each started from the frames activity except frame settings, which uses the stored
 * context. The add-loop and Bluetooth routes tag their launch with AppUtils.fromFrameActivity
 * under BUNDLE_KEY_FROM_WHERE. Only goToCompleteSetupScreen also finishes the frames activity.
 */
package com.galbetra.loop.mobile.android.screens.frames

import android.content.Context
import com.galbetra.loop.mobile.android.extensions.executeStartActivity
import com.galbetra.loop.mobile.android.extensions.Extra
import com.galbetra.loop.mobile.android.repository.model.domain.Frame
import com.galbetra.loop.mobile.android.screens.addLoop.SearchLoopActivity
import com.galbetra.loop.mobile.android.screens.complete_setup.CompleteSetupActivity
import com.galbetra.loop.mobile.android.screens.frames.buyframe.BuyFrameActivity
import com.galbetra.loop.mobile.android.screens.frames.details.FrameSettingsActivity
import com.galbetra.loop.mobile.android.screens.frames.troubleshoot.TroubleshootActivity
import com.galbetra.loop.mobile.android.screens.frames.wifiConfiguration.BluetoothDisabledActivity
import com.galbetra.loop.mobile.android.utils.AppUtils

class FramesRouter(private val context: Context, private val activity: FramesActivity) :
    FramesContracts.Router {

    /**
     * Sends the same from-where key and value pair as goToBluetoothDisableScreen.
     */
    override fun goToAddNewLoop() {
        activity.executeStartActivity(
            SearchLoopActivity::class.java,
            Extra.PlainArgument(AppUtils.BUNDLE_KEY_FROM_WHERE, AppUtils.fromFrameActivity)
        )
    }

    override fun goToBluetoothDisableScreen() {
        activity.executeStartActivity(
            BluetoothDisabledActivity::class.java,
            Extra.PlainArgument(AppUtils.BUNDLE_KEY_FROM_WHERE, AppUtils.fromFrameActivity)
        )
    }

    override fun goToCompleteSetupScreen() {
        activity.executeStartActivity(CompleteSetupActivity::class.java)
        // Finishing right after the launch takes the frames screen off the back stack, so pressing
        // back from complete setup does not come back here.
        activity.finish()
    }

    override fun gotToTroubleScreen() {

        activity.executeStartActivity(TroubleshootActivity::class.java)
    }

    override fun goToBuyFrame() {
        // BuyFrameActivity builds its own launch through its start helper, given the activity.
        BuyFrameActivity.start(activity)
    }

    override fun goToFrameSettings(frame: Frame) {
        // Unlike the other routes, this uses the constructor's context rather than the activity,
        // and it passes the chosen frame along.
        FrameSettingsActivity.start(context, frame)
    }
}
