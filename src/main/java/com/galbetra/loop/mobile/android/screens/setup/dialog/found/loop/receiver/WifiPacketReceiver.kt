/*
 * Joins packet strings into whole messages, handing each one to the callback once the end marker
 * appears and then emptying the buffer; appendLog separately appends text lines to a log file on
 * external storage.
 */
package com.galbetra.loop.mobile.android.screens.setup.dialog.found.loop.receiver

import android.os.Environment
import android.util.Log

import com.galbetra.loop.mobile.android.setup.bluetooth.constant.BluetoothConstants

import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.io.IOException

class WifiPacketReceiver() : PacketReceiver {

  companion object {
    /**
     * Lives in the companion object, so every instance appends to this one buffer.
     */
    val stringBuilder = StringBuilder()
  }

  override var callback: OnAllPacketReceivedCallback? = null

  fun appendLog(text: String) {
    val sdCard = Environment.getExternalStorageDirectory()
    val dir = File(sdCard.path + File.separator + "Loop" + "/")
    try {
      if (!dir.exists()) {
        val check = dir.mkdirs()
        Log.d("Directory", "$check")
      }
    } catch (e: Exception) {
      Log.d("Downloaded", "File not Saved Sucessfully$e")
    }
    val logFile = File(dir, "looplog.txt")

    if (!logFile.exists()) {
      try {
        logFile.createNewFile()
      } catch (e: IOException) {
        e.printStackTrace()
      }
    }
    try {
      // The file is opened in append mode on each call, so earlier lines are kept.
      val buf = BufferedWriter(FileWriter(logFile, true))
      buf.append(text)
      buf.newLine()
      buf.close()
    } catch (e: IOException) {
      e.printStackTrace()
    }
  }

  // Buffers incoming packets until the end marker arrives, then hands over the whole message.
  @Synchronized
  override fun mergePackets(packet: String) {

    stringBuilder.append(packet)
    // Anything after the marker in the same packet goes out with this message and is not kept for
    // the next one; e.g. packets "ab" then "c" plus END give "abc" plus END.
    if (stringBuilder.contains(BluetoothConstants.Wifi.END)) {
      val message = stringBuilder.toString()
      callback?.onAllPacketsReceived(message)
      // Runs after the callback, and also when no callback is set, so the message is dropped in
      // that case.
      stringBuilder.setLength(0)
    }
  }
}
