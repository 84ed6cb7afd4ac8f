/*
 * Callback that receives one complete message after all its packets have been merged.
 */
package com.galbetra.loop.mobile.android.screens.setup.dialog.found.loop.receiver

interface OnAllPacketReceivedCallback {
  fun onAllPacketsReceived(packet: String)
}
