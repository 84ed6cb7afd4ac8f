/*
 * Drives the Bluetooth side of loop search. It listens for adapter state changes, checks
 * permissions and then adapter state, and starts scanning. On each discovered frame it asks the
 * setup helper to connect, and it reports a connection to the presenter as navigation to the found
 * screen. Permission and enable requests go back to the presenter, which answers through
 * onLocationPermissionGranted and onBluetoothEnableAccepted to resume the same chain of checks. It
 * also exposes frame and channel downloads from its data providers.
 */
package com.galbetra.loop.mobile.android.screens.addLoop

import com.galbetra.loop.mobile.android.extensions.applyIoSchedulers
import com.galbetra.loop.mobile.android.extensions.logD
import com.galbetra.loop.mobile.android.repository.LoopRepository
import com.galbetra.loop.mobile.android.repository.model.api.responses.GetChannelsResponse
import com.galbetra.loop.mobile.android.repository.model.domain.Frame
import com.galbetra.loop.mobile.android.setup.BluetoothForSetup
import com.galbetra.loop.mobile.android.setup.BluetoothForSetupImpl
import com.galbetra.loop.mobile.android.setup.BluetoothStateCallback
import com.galbetra.loop.mobile.android.setup.FrameConnectionStateCallback
import com.galbetra.loop.mobile.android.setup.bluetooth.BluetoothStateController

import io.reactivex.Single

import retrofit2.Response

class SearchLoopInteractor(
    private val bluetoothStateController: BluetoothStateController,
    private val bluetoothForSetup: BluetoothForSetup,
    val framesDataProvider: LoopRepository.FramesDataProvider,
    val channelDataProvider: LoopRepository.ChannelDataProvider
) : FrameConnectionStateCallback,
    BluetoothStateCallback, SearchLoopContracts.Interactor {

    override lateinit var presenter: SearchLoopContracts.Presenter

    override fun start() {
        registerForBleStateChanges()
    }

    override fun stop() {
        unregisterFromBleStateChanges()
    }
    private fun registerForBleStateChanges() {
        bluetoothStateController.registerStateListener(this)
    }

    private fun startScanningForFrames() {
        // The callback is assigned before scanning starts so that discovery and connection events
        // reach this interactor.
        bluetoothForSetup.connectionStateCallback = this
        // Sets the flag on the BluetoothForSetupImpl object itself, not through the injected
        // bluetoothForSetup.
        BluetoothForSetupImpl.updateStartScan(true)
        bluetoothForSetup.startScanning()
    }

    /**
     * Permissions are checked first, then adapter state; a failed check stops here until the
     * presenter reports back.
     */
    override fun checkBluetoothPermissionsAndState() {
        if (bluetoothStateController.hasPermissions()) {
            checkBluetoothState()
        } else {
            presenter.requestLocationPermission()
        }
    }

    private fun checkBluetoothState() {
        if (bluetoothStateController.isEnabled()) {
            startScanningForFrames()
        } else {
            presenter.requestEnableBluetooth()
        }
    }

    override fun fetchFrames(): Single<List<Frame>> {
        // Unlike observeChannels, this load has the IO schedulers applied.
        return framesDataProvider.downloadAndSaveFrames().applyIoSchedulers()
    }

    override fun onLocationPermissionGranted() {
        checkBluetoothState()
    }

    override fun onBluetoothEnableAccepted() {
        bluetoothStateController.enable()
    }

    override fun observeChannels(): Single<Response<GetChannelsResponse>> {
        return  channelDataProvider.getChannels()
    }
    /**
     * Runs the full check again when the adapter turns on, so enabling Bluetooth after the dialog
     * leads into scanning.
     */
    override fun onBluetoothEnabled() {
        checkBluetoothPermissionsAndState()
    }

    override fun onFrameDiscovered() {
        bluetoothForSetup.connectToTheNextFrame()
    }

    /**
     * Each successful connection triggers navigation to the found screen, while disconnects are
     * only logged.
     */
    override fun onFrameConnected() {
        presenter.navigateToFoundScreen()
    }

    override fun onFrameDisconnected() {
        logD("onFrameDisconnected")
    }


    private fun unregisterFromBleStateChanges() {
        bluetoothStateController.removeListener()

    }

}
