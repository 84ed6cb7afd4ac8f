/*
 * Receives each Wi-Fi list packet from the frame as decoded text.
 */
package com.galbetra.loop.mobile.android.setup

interface SetupDataCallback {
    fun onWifiListPacketReceived(packet: String)
}
