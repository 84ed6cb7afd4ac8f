/*
 * Declares the MVP contracts for the frame settings screen. The View shows progress, the title and
 * toasts, and takes a replacement settings storage. The Presenter handles each menu row click, the
 * settings refresh and a Bluetooth check. The Interactor downloads settings for a frame as a
 * Single and exposes the frame name and Bluetooth state. The Router opens each sub-screen with the
 * current FrameSettingsStorage.
 */
package com.galbetra.loop.mobile.android.screens.frames.details

import com.galbetra.loop.mobile.android.base.Contracts
import com.galbetra.loop.mobile.android.repository.model.domain.Frame
import io.reactivex.Single

interface FrameSettingsContracts {
    interface View : Contracts.View {
        /**
         * Takes a whole new storage, not single values; FrameSettingsActivity pushes it into its
         * interactor and presenter as well.
         */
        fun refreshSettingData(frameSettingsStorage: FrameSettingsStorage)

        fun showToast(title: String)

        fun setAppBarTitle(title: String)

        fun hideProgress()

        fun showProgress()
    }

    interface Presenter : Contracts.Presenter {
        fun onScreenBrightnessItemClick()

        fun onNewPhotoItemClick()

        fun onTransitionItemClick()

        fun onChannelsItemClick()

        fun onTimeZoneItemClicked()

        fun onSleepAtNightItemClicked()

        fun onResetFrameItemClicked()

        fun refreshLoopSetting(frame: Frame)

        fun onWifiConfirmationItemClicked()

        /**
         * Returns synchronously; FrameSettingsActivity uses it to pick the Wi-Fi row's route.
         */
        fun isBluetoothEnable(): Boolean

        fun goToAddNewLoop()
    }

    interface Interactor : Contracts.Interactor {
        /**
         * A Single emits one storage or an error.
         */
        fun downloadFrameSettings(frame: Frame): Single<FrameSettingsStorage>
        val frameName: String
        val isBluetoothEnable: Boolean
    }

    interface Router : Contracts.Router {
        fun goToScreenBrightnessScreen(frameSettings: FrameSettingsStorage)

        fun goToNewPhotosScreen(frameSettings: FrameSettingsStorage)

        fun goToPhotoTransitionScreen(frameSettings: FrameSettingsStorage)

        fun goToChannelsScreen(frameSettings: FrameSettingsStorage)

        fun goToTimeZoneScreen(frameSettings: FrameSettingsStorage)

        fun goToSleepAtNightScreen(frameSettings: FrameSettingsStorage)

        fun goToResetFrameScreen(frameSettings: FrameSettingsStorage)

        /**
         * Unlike the other routes, this one also needs the network ssid and password.
         */
        fun goToAddNewLoop(frameSettings: FrameSettingsStorage, ssid: String, password: String)

        /**
         * The only route that takes no settings storage.
         */
        fun goToDisableBlueoothScreen()
    }
}
