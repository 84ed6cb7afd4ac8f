/*
 * Delegates frame and channel data to the repository providers and Bluetooth state to the
 * controller, and moves the add-frame flow forward by calling back into the presenter. presenter
 * is lateinit, so it must be set before onBluetoothEnableAccepted or onLocationPermissionGranted
 * runs, or Kotlin throws UninitializedPropertyAccessException.
 */
package com.galbetra.loop.mobile.android.screens.frames

import com.galbetra.loop.mobile.android.repository.LoopRepository
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import com.galbetra.loop.mobile.android.repository.model.domain.Frame
import com.galbetra.loop.mobile.android.screens.frames.details.FrameSettingsStorage
import com.galbetra.loop.mobile.android.setup.bluetooth.BluetoothStateController

import io.reactivex.Single
import io.reactivex.Flowable

class FramesInteractor(
        private val framesDataProvider: LoopRepository.FramesDataProvider,
        private val bluetoothStateController: BluetoothStateController
        ,val channelDataProvider: LoopRepository.ChannelDataProvider
    ) : FramesContracts.Interactor {
    override fun observeChannels(): Flowable<List<Channel>> {
       return channelDataProvider.observeChannels()
    }

    /**
     * Passes true straight after enable(), without reading the controller's state again.
     */
    override fun onBluetoothEnableAccepted() {
        bluetoothStateController.enable()
        presenter.onAddLoopClicked(true)
    }

    override fun isBluetoothEnable(): Boolean {
        return bluetoothStateController.isEnabled()
    }

    override lateinit var presenter: FramesContracts.Presenter

    override fun onLocationPermissionGranted() {
        checkBluetoothState()
    }

    /**
     * With Bluetooth on, the flow goes straight to the add-frame step; with it off, control goes
     * back to the presenter.
     */
    private fun checkBluetoothState() {
        if (bluetoothStateController.isEnabled()) {
            presenter.onAddLoopClicked(true)
        } else {
            // ask the user to switch on bluetooth
            presenter.requestEnableBluetooth()
        }
    }

    override fun getFrames(): Single<List<Frame>> {
        return framesDataProvider.downloadAndSaveFrames()
    }

    /**
     * Downloads by serial, then pairs the result with the original frame through
     * FrameSettingsStorage.from; a failed download skips the map and reaches the subscriber as the
     * Single's error.
     */
    override fun downloadFrameSettings(frame: Frame): Single<FrameSettingsStorage> {
        val test = framesDataProvider.downloadFrameSettings(frame.serial)
            .map { FrameSettingsStorage.from(frame, it) }
        return test
    }


}
