/*
 * Declares the setup interactor's collaborators as settable properties, along with its scan and
 * callback-registration steps. Callers can therefore swap the Bluetooth, Wi-Fi, routing, packet
 * and network-list objects one at a time.
 */
package com.galbetra.loop.mobile.android.screens.setup.dialog.found.loop

import com.galbetra.loop.mobile.android.screens.setup.dialog.SetupLoopRouter
import com.galbetra.loop.mobile.android.screens.setup.dialog.found.loop.parser.WifiListParser
import com.galbetra.loop.mobile.android.screens.setup.dialog.found.loop.receiver.PacketReceiver
import com.galbetra.loop.mobile.android.setup.BluetoothForSetup
import com.galbetra.loop.mobile.android.setup.WifiSetupManager

interface SetupLoopInteractor {

    var wifiListHolder: WifiListHolder

    var wifiListParser: WifiListParser

    var wifiSetupManager: WifiSetupManager

    var setupLoopRouter: SetupLoopRouter

    var bluetoothForSetup: BluetoothForSetup

    var packetReceiver: PacketReceiver

    //function to start scanning
    fun startScan()

    //function to register the setup callbacks
    fun start()
}
