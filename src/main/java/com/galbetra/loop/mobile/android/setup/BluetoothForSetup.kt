/*
 * Contract for the Bluetooth setup client: scanning, picking and connecting a frame, writing
 * credentials and codes, and listener properties for frame and data events.
 */
package com.galbetra.loop.mobile.android.setup

interface BluetoothForSetup {
    var setupDataCallback: SetupDataCallback?
    var connectionStateCallback: FrameConnectionStateCallback?

    fun startScanning()
    fun stopScanning()
    fun writePass(bytes: ByteArray)
    fun connectToTheNextFrame()
    fun disconnectFromTheFrame()
    fun writePassReady(passWriteCallback: PassWriteCallback)
    fun writeAuthCodeonBle(code: String)
    fun updateStartScan(startScan: Boolean)
}
