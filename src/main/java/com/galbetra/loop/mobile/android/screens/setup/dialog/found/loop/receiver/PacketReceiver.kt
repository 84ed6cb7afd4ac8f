/*
 * Contract for collecting packet strings and reporting each complete message through the callback.
 */
package com.galbetra.loop.mobile.android.screens.setup.dialog.found.loop.receiver

interface PacketReceiver {

  var callback: OnAllPacketReceivedCallback?

  fun mergePackets(packet: String)
}
