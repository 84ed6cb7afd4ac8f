/*
 * Turns frame settings navigation requests into activity launches. Most targets are started
 * through their own start helper, called with the context and the FrameSettingsStorage. The time
 * zone screen also gets a from-where argument. The Bluetooth-disabled screen is built here by
 * hand: a list of Extra values fills an Intent, and the code then chooses between a shared-element
 * scene transition and a plain start from the activity.
 */
package com.galbetra.loop.mobile.android.screens.frames.details

import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import com.galbetra.loop.mobile.android.extensions.Extra
import com.galbetra.loop.mobile.android.extensions.handlePlainExtraElement
import com.galbetra.loop.mobile.android.extensions.handleSharedTransitionElement
import com.galbetra.loop.mobile.android.extensions.isSharedElementTransition
import com.galbetra.loop.mobile.android.extensions.transitionElementsList
import com.galbetra.loop.mobile.android.screens.frames.channels.ChannelsOnThisLoopActivity
import com.galbetra.loop.mobile.android.screens.frames.newphotos.NewPhotosActivity
import com.galbetra.loop.mobile.android.screens.frames.photoTransition.PhotoTransitionActivity
import com.galbetra.loop.mobile.android.screens.frames.reset.ResetFrameActivity
import com.galbetra.loop.mobile.android.screens.frames.screenBrightness.ScreenBrightnessActivity
import com.galbetra.loop.mobile.android.screens.frames.sleepatnight.SleepAtNightActivity
import com.galbetra.loop.mobile.android.screens.frames.timezone.TimeZoneActivity
import com.galbetra.loop.mobile.android.screens.frames.wifiConfiguration.BluetoothDisabledActivity
import com.galbetra.loop.mobile.android.screens.frames.wifiConfiguration.ChangeWifiThroughLoopActivity
import com.galbetra.loop.mobile.android.utils.AppUtils

class FrameSettingsRouter(private val context: Context, private val activity: FrameSettingsActivity, settings: FrameSettingsInteractor) : FrameSettingsContracts.Router {

  /**
   * Opens the Wi-Fi change screen and passes it frameSettings.
   */
  override fun goToAddNewLoop(frameSettings: FrameSettingsStorage, frameSerial: String, lastUsedUserCode: String) {
    ChangeWifiThroughLoopActivity.start(context, frameSettings)
  }

  override fun goToChannelsScreen(frameSettings: FrameSettingsStorage) {
    ChannelsOnThisLoopActivity.start(context, frameSettings)

  }

  /**
   * Builds its Intent directly rather than through a start helper. Its single extra records, under
   * BUNDLE_KEY_FROM_WHERE, that navigation came from frame settings.
   */
  override fun goToDisableBlueoothScreen() {
    val extras = arrayOf<Extra>(
        Extra.PlainArgument(
            AppUtils.BUNDLE_KEY_FROM_WHERE,
            AppUtils.fromFrameSettingActivity)
    )
    // isSharedElementTransition comes from the extensions package, not from this class. It is
    // cleared before each build so that a value left by an earlier call cannot pick the
    // scene-transition path.
    isSharedElementTransition = false
    val intent = Intent(activity, BluetoothDisabledActivity::class.java)
    for (extra in extras) {
      // SharedView entries turn the flag on and register their view as a transition element,
      // PlainArgument entries are written into the intent, and IntentFlags entries are added to
      // it. With the array above, the single PlainArgument leaves the flag false.
      when (extra) {
        is Extra.SharedView -> {
          isSharedElementTransition = true
          handleSharedTransitionElement(extra.view)
        }
        is Extra.PlainArgument -> handlePlainExtraElement(extra.resourceIdentifier, extra.argument, intent)
        is Extra.IntentFlags -> intent.addFlags(extra.flags)
      }
    }
    // The scene transition spreads the collected transitionElementsList into
    // makeSceneTransitionAnimation. With the current extras the flag stays false, so
    // startActivity(intent) runs instead.
    if (isSharedElementTransition) {
      if (activity !is Activity) {
        throw IllegalAccessException("Tried to perform shared element transition from outside of an Activity.")
      }
      activity.startActivity(intent,
          ActivityOptions.makeSceneTransitionAnimation(activity, *transitionElementsList.toTypedArray()).toBundle())
    } else {
      activity.startActivity(intent)
    }
  }

  override fun goToNewPhotosScreen(frameSettings: FrameSettingsStorage) {
    NewPhotosActivity.start(context, frameSettings)
  }

  override fun goToPhotoTransitionScreen(frameSettings: FrameSettingsStorage) {
    PhotoTransitionActivity.start(context, frameSettings)
  }

  override fun goToResetFrameScreen(frameSettings: FrameSettingsStorage) {
    ResetFrameActivity.start(context, frameSettings)
  }

  override fun goToScreenBrightnessScreen(frameSettings: FrameSettingsStorage) {
    ScreenBrightnessActivity.start(context, frameSettings)
  }

  override fun goToSleepAtNightScreen(frameSettings: FrameSettingsStorage) {
    SleepAtNightActivity.start(context, frameSettings)
  }

  override fun goToTimeZoneScreen(frameSettings: FrameSettingsStorage) {
    // The time zone screen also receives the same from-where PlainArgument that
    // goToDisableBlueoothScreen puts into its Intent.
    TimeZoneActivity.start(context, frameSettings, Extra.PlainArgument(AppUtils.BUNDLE_KEY_FROM_WHERE, AppUtils.fromFrameSettingActivity))
  }
}
