/*
 * Holds the setup flow's shared logic in one singleton that fills every interactor and callback
 * role used by the setup screens and the Bluetooth and Wi-Fi layers. init stores the collaborators
 * and start registers this object as their callback. Both must run before other calls, since the
 * fields are lateinit. Network lists arrive as packets, which the receiver merges; the merged text
 * is parsed into networks and stored in the list holder, whose observers are added through
 * observeNetworks. Navigation choices are passed to the router.
 */
package com.galbetra.loop.mobile.android.screens.setup.dialog.found.loop

import com.galbetra.loop.mobile.android.screens.setup.dialog.SetupLoopRouter
import com.galbetra.loop.mobile.android.screens.setup.dialog.found.loop.parser.WifiListParser
import com.galbetra.loop.mobile.android.screens.setup.dialog.found.loop.receiver.OnAllPacketReceivedCallback
import com.galbetra.loop.mobile.android.screens.setup.dialog.found.loop.receiver.PacketReceiver
import com.galbetra.loop.mobile.android.screens.setup.dialog.name.NameLoopContracts
import com.galbetra.loop.mobile.android.screens.setup.dialog.network.choose.ChooseNetworkContracts
import com.galbetra.loop.mobile.android.setup.BluetoothForSetup
import com.galbetra.loop.mobile.android.setup.SetupDataCallback
import com.galbetra.loop.mobile.android.setup.WifiSetupManager
import com.galbetra.loop.mobile.android.utils.ISetup

object SetupLoopInteractorImpl : SetupLoopInteractor, ISetup, NameLoopContracts.SetupImpInteractor,
    SetupDataCallback,
    ChooseNetworkContracts.Interactor, OnAllPacketReceivedCallback {

    /**
     * Last name chosen on the name screen; it survives between screens because this object is
     * process-wide.
     */
    private var frameName: String? = null

    override lateinit var wifiListHolder: WifiListHolder
    override lateinit var wifiListParser: WifiListParser
    override lateinit var wifiSetupManager: WifiSetupManager
    override lateinit var setupLoopRouter: SetupLoopRouter
    override lateinit var bluetoothForSetup: BluetoothForSetup
    override lateinit var packetReceiver: PacketReceiver

    /**
     * Calling this again swaps every collaborator. A newly passed packetReceiver has no callback
     * until start() runs again.
     */
    fun init(
        wifiSetupManager: WifiSetupManager,
        bluetoothForSetup: BluetoothForSetup,
        setupLoopRouter: SetupLoopRouter,
        packetReceiver: PacketReceiver,
        wifiListParser: WifiListParser,
        wifiListHolder: WifiListHolder
    ) {
        this.wifiSetupManager = wifiSetupManager
        this.bluetoothForSetup = bluetoothForSetup
        this.setupLoopRouter = setupLoopRouter
        this.packetReceiver = packetReceiver
        this.wifiListParser = wifiListParser
        this.wifiListHolder = wifiListHolder
    }

    /**
     * true opens the network screen flagged as coming from the frame activity; false opens the
     * name screen first.
     */
    override fun onSetupLoop(chooseNetwork: Boolean) {
        if (chooseNetwork) {
            setupLoopRouter.goToChooseNetworkScreen(chooseNetwork)
        } else {
            setupLoopRouter.goToNameLoopScreen()
        }
    }

    override fun onSkip() {
        bluetoothForSetup.stopScanning()
        bluetoothForSetup.disconnectFromTheFrame()
    }

    /**
     * Same teardown as onSkip, plus wifiSetupManager.clearBluetooth() first.
     */
    fun clearWifiManager() {
        wifiSetupManager.clearBluetooth()
        bluetoothForSetup.stopScanning()
        bluetoothForSetup.disconnectFromTheFrame()
    }

    override fun observeNetworks(networksObserver: WifiListObserver) {
        wifiListHolder.observeList(networksObserver)
    }

    /**
     * Result of the name screen: the name is kept and the network screen opens without the
     * frame-activity argument.
     */
    override fun onNameSelected(name: String) {
        frameName = name
        setupLoopRouter.goToChooseNetworkScreen(false)
    }

    /**
     * Each chunk goes to the receiver to be merged; parsing happens only once onAllPacketsReceived
     * delivers the full text.
     */
    override fun onWifiListPacketReceived(packet: String) {
        packetReceiver.mergePackets(packet)
    }

    override fun onAllPacketsReceived(mergedPacketsString: String) {
        val networks = wifiListParser.parse(mergedPacketsString)
        wifiListHolder.updateList(networks)
    }

    override fun startScan() {
        bluetoothForSetup.startScanning()
    }

    /**
     * Registers this object on the Bluetooth layer, the Wi-Fi manager and the packet receiver. It
     * must follow init, because it reads those lateinit fields.
     */
    override fun start() {
        bluetoothForSetup.setupDataCallback = this
        wifiSetupManager.setupDataCallback = this
        packetReceiver.callback = this
    }
}
