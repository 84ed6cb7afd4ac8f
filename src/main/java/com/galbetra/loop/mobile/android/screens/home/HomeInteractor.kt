/*
 * Serves the home screen's data and Bluetooth setup. Data methods delegate directly to the
 * repository providers, the image provider and the push token handler. The Bluetooth path goes
 * from checkBluetoothPermissionsAndState to checkBluetoothState, then startScan and
 * startScanningForFrames. At each step a missing permission or disabled adapter is handed back to
 * presenter. As a state and frame callback it also receives adapter and frame events, bracketed by
 * start() and stop().
 */
package com.galbetra.loop.mobile.android.screens.home

import android.net.Uri
import com.galbetra.loop.mobile.android.ImageProvider
import com.galbetra.loop.mobile.android.extensions.logD
import com.galbetra.loop.mobile.android.extensions.logE
import com.galbetra.loop.mobile.android.notifications.PushTokenHandler
import com.galbetra.loop.mobile.android.repository.LoopRepository
import com.galbetra.loop.mobile.android.repository.mapper.InvitationMapper
import com.galbetra.loop.mobile.android.repository.model.domain.Frame
import com.galbetra.loop.mobile.android.setup.BluetoothForSetup
import com.galbetra.loop.mobile.android.setup.BluetoothStateCallback
import com.galbetra.loop.mobile.android.setup.FrameConnectionStateCallback
import com.galbetra.loop.mobile.android.setup.bluetooth.BluetoothStateController
import io.reactivex.Maybe
import io.reactivex.Single

class HomeInteractor(
    private val imageProvider: ImageProvider,
    private val invitationsDataProvider: LoopRepository.InvitationsDataProvider,
    private val framesDataProvider: LoopRepository.FramesDataProvider,
    private val pushTokenHandler: PushTokenHandler,
    private val invitationMapper: InvitationMapper,
    private val bluetoothStateController: BluetoothStateController,
    private val bluetoothForSetup: BluetoothForSetup,
    private val channelDataProvider: LoopRepository.ChannelDataProvider
) : HomeContracts.Interactor, FrameConnectionStateCallback, BluetoothStateCallback {

    override lateinit var presenter: HomeContracts.Presenter

    override fun fetchPhotosFromGallery(): Maybe<List<Uri>> = imageProvider.fetchPhotosFromGallery()

    override fun fetchFrames(): Single<List<Frame>> = framesDataProvider.downloadAndSaveFrames()

    /**
     * Does nothing while Bluetooth is off. Otherwise it marks the shared setup object as scanning
     * before the scan begins.
     */
    override fun startScan() {
        if (bluetoothStateController.isEnabled()) {
            bluetoothForSetup.updateStartScan(startScan = true)
            startScanningForFrames()
        }
    }

    /**
     * After a permission dialog, the flow resumes through onLocationPermissionGranted or
     * onBluetoothEnabled.
     */
    override fun checkBluetoothPermissionsAndState() {
        if (bluetoothStateController.hasPermissions()) {
            checkBluetoothState()
        } else {
            presenter.showDialog()
        }
    }

    override fun observeChannels() = channelDataProvider.observeChannels()

    override fun onLocationPermissionGranted() {
        checkBluetoothState()
    }


    /**
     * This only requests enabling. Scanning resumes in onBluetoothEnabled, and only if start()
     * registered this listener.
     */
    override fun onBluetoothEnableAccepted() {
        bluetoothStateController.enable()
    }

    /**
     * Repeats the full permission and state check, so a scan starts only if permissions still
     * hold.
     */
    override fun onBluetoothEnabled() {
        checkBluetoothPermissionsAndState()
    }

    private fun checkBluetoothState() {
        if (bluetoothStateController.isEnabled()) {
            startScan()
        } else {
            presenter.requestEnableBluetooth()
        }
    }

    override fun start() {
        registerForBleStateChanges()
    }

    private fun registerForBleStateChanges() {
        bluetoothStateController.registerStateListener(this)
    }

    override fun stop() {
        unregisterFromBleStateChanges()
        // The scan and its callback are dropped only while they are still this screen's.
        if (bluetoothForSetup.connectionStateCallback === this) {
            bluetoothForSetup.stopScanning()
            bluetoothForSetup.connectionStateCallback = null
        }
    }

    /**
     * The callback is set before scanning so that discovery and connection events reach this
     * interactor. stop() later compares against this same reference.
     */
    private fun startScanningForFrames() {
        bluetoothForSetup.connectionStateCallback = this
        bluetoothForSetup.startScanning()
    }

    /**
     * Every discovered frame triggers a connect attempt on the shared setup object.
     */
    override fun onFrameDiscovered() {
        bluetoothForSetup.connectToTheNextFrame()
    }

    private fun unregisterFromBleStateChanges() {
        bluetoothStateController.removeListener()
    }

    /**
     * Each emitted invitation is mapped to an InvitationUiModel.
     */
    override fun observePendingInvitations() =
        invitationsDataProvider.observePendingInvitations().map(invitationMapper::toUiModel)

    override fun downloadInvitationByReferralId(referralId: String) =
        invitationsDataProvider.downloadAndStoreInvitationByReferral(referralId)

    override fun downloadPendingInvitations() = invitationsDataProvider.downloadAndStoreInvitations()

    /**
     * Subscribes at once without forcing an update. Success and errors are only logged, and errors
     * do not reach the caller.
     */
    override fun updateNotificationTokenIfNeeded() =
        pushTokenHandler.updateTokenIfNeeded(forceUpdate = false)
            .subscribe({
                logD("Token Updated")
            }, {
                logE(it)
            })

    override fun onFrameConnected() {
        presenter.showSetupLoopDialog()
    }

    /**
     * The scan stops before the dialog hides. The callback stays set, so a later stop() still
     * treats the scan as this screen's.
     */
    override fun onFrameDisconnected() {
        bluetoothForSetup.stopScanning()
        presenter.hideSetupLoopDialog()
        logD("showFrameConnectedDialog")
    }
}
