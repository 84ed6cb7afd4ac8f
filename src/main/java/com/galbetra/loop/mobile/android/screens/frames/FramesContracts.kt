/*
 * Declares the four roles of the frames screen: the View that shows frames, progress and dialogs;
 * the Presenter that takes user actions; the Interactor that reaches data and Bluetooth; and the
 * Router that navigates. The Interactor holds a presenter reference so it can call back into
 * onAddLoopClicked and requestEnableBluetooth after the Bluetooth and permission steps.
 */
package com.galbetra.loop.mobile.android.screens.frames

import com.galbetra.loop.mobile.android.base.Contracts
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import com.galbetra.loop.mobile.android.repository.model.domain.Frame
import com.galbetra.loop.mobile.android.screens.frames.details.FrameSettingsStorage

import io.reactivex.Single
import io.reactivex.Flowable

interface FramesContracts {

    interface Interactor : Contracts.Interactor {

        /**
         * Has to be assigned before any interactor call that reports back to the presenter.
         */
        var presenter: FramesContracts.Presenter

        fun isBluetoothEnable(): Boolean

        fun onBluetoothEnableAccepted()

        fun onLocationPermissionGranted()

        fun getFrames(): Single<List<Frame>>

        fun downloadFrameSettings(frame: Frame): Single<FrameSettingsStorage>

        fun observeChannels(): Flowable<List<Channel>>
    }

    interface Presenter : Contracts.Presenter {

        fun requestLocationPermission()

        fun requestEnableBluetooth()

        fun isBluetoothEnable(): Boolean

        /**
         * bluetoothEnabled carries the Bluetooth state at the moment of the click; in this screen,
         * callers pass either the live check or true right after enabling.
         */
        fun onAddLoopClicked(bluetoothEnabled: Boolean)

        fun onFrameRowClick(frame: Frame)

        fun navigateToBuyFrame()

    }

    interface View : Contracts.View {

        fun hideProgress()

        fun openSettings()

        fun showProgress()

        fun showToastHere()

        fun showFramesDownloadFailedInfo()

        fun showFrames(frames: List<Frame>)

        fun showRequestEnableBluetoothDialog(onBluetoothAccepted: () -> Unit)

        fun requestLocationPermission(onPermissionGranted: () -> Unit, onPermissionRevoked: () -> Unit)

        fun showLocationPermissionNeededDialog(onOpenSettingsClicked: () -> Unit)

    }

    interface Router : Contracts.Router {

        fun goToAddNewLoop()

        fun goToBluetoothDisableScreen()

        fun gotToTroubleScreen()

        fun goToBuyFrame()

        fun goToCompleteSetupScreen()

        fun goToFrameSettings(frame: Frame)
    }

}
