/*
 * Runs frame setup over Bluetooth LE as a process-wide singleton. Scan results that match the
 * beacon fill detectedFrames in arrival order and store a build variant. connectToTheNextFrame
 * then connects the oldest frame, and BluetoothCallback handles the link. After service discovery,
 * three notification descriptors are enabled one after another, and READY is then written to
 * request the Wi-Fi list. Each list packet or pass-data chunk is answered with another READY. The
 * GATT handle, the cached service and the chunk buffer are shared object fields, so writePassReady
 * has to run before writePass or writeReady can reach the service.
 */
package com.galbetra.loop.mobile.android.setup

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.util.Log

import com.galbetra.loop.mobile.android.LoopMobileApp
import com.galbetra.loop.mobile.android.extensions.logD
import com.galbetra.loop.mobile.android.extensions.toHex
import com.galbetra.loop.mobile.android.setup.bluetooth.constant.BluetoothConstants

import java.util.LinkedHashSet
import java.util.UUID

object BluetoothForSetupImpl : BluetoothForSetup {
    override var setupDataCallback: SetupDataCallback? = null
    override var connectionStateCallback: FrameConnectionStateCallback? = null
    private val bluetoothAdapter: BluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
    /**
     * Holds the frame that is being connected or is connected. connectToTheNextFrame sets it and a
     * disconnect clears it. While it is non-null, the scan callback refreshes the link instead of
     * announcing frames.
     */
    private var connectedDevice: BluetoothDevice? = null
    /**
     * A LinkedHashSet keeps first-seen order and drops repeats, so a frame that advertises many
     * times appears once, and firstOrNull returns the earliest one.
     */
    private val detectedFrames = LinkedHashSet<BluetoothDevice>()
    /**
     * Gate for startScanning: stopScanning closes it, and only updateStartScan can open it again.
     */
    private var shouldScanForFrames = true
    /**
     * Receives the parsed pass-data reply; writePassReady sets it.
     */
    var passWriteCallback: PassWriteCallback?=null

    /**
     * Called for every LE scan result. Results without scan record bytes are dropped, and only
     * records accepted by FrameBeaconDistinguisher are processed.
     */
    private val scanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            val recordBytes = result.scanRecord?.bytes ?: return
            if (FrameBeaconDistinguisher.isLoopFrameBeacon(recordBytes)) {
                var major: Int = 0
                var minor: Int = 0
                var buildVariant: kotlin.String
                // Major and minor are read from fixed offsets of the beacon record
                if (recordBytes.size >= 29) {
                    // The hex text of each two-byte slice is parsed as a base-10 Int. For example,
                    // hex text "0005" gives 5, while text containing a hex letter fails to parse
                    // and the value stays 0. Records shorter than 29 bytes keep both values at 0.
                    major = recordBytes.copyOfRange(25, 27).toHex().toIntOrNull() ?: 0
                    minor = recordBytes.copyOfRange(27, 29).toHex().toIntOrNull() ?: 0
                }

                    // Only the pairs (5, 2) and (6, 1) map to a known variant. Every other pair,
                    // including the 0/0 fallback, stores "-1.0", which is also getBuildVariant's
                    // default.
                    buildVariant = if (major == 5 && minor == 2) {
                       "1.0"
                    } else if (major==6 && minor==1) {
                       "2.0"
                    }else{
                        "-1.0"
                    }

                // This runs on every matching scan result, so the stored variant always reflects
                // the most recent beacon seen.
                saveBuildVariant(LoopMobileApp.instance,buildVariant)
                logD(buildVariant,"-------buildVariant----->")
                logD(LoopMobileApp.instance==null,"-------context is nullApp----->")
                logD(getBuildVariant(LoopMobileApp.instance),"-------buildVariant----->")
                // The frame is added before any listener is notified, so a listener reacting to
                // onFrameDiscovered can already pick it through connectToTheNextFrame.
                detectedFrames.add(result.device)
                // While no frame is chosen, every matching result fires onFrameDiscovered again.
                // Once a frame is chosen, the first result seen while the login flag is set
                // reports onFrameConnected once and clears the flag. Later results restart service
                // discovery on the stored handle, which reruns the descriptor chain from
                // onServicesDiscovered.
                if (connectedDevice == null) {
                    connectionStateCallback?.onFrameDiscovered()
                } else {
                    if(BluetoothCallback.ISFirstTimeAfterLogin){
                        BluetoothCallback.ISFirstTimeAfterLogin=false
                        connectionStateCallback?.onFrameConnected()

                    }else{
                        bluetoothGatt?.discoverServices()
                    }
                }
            }
        }
    }

    /**
     * Opens a GATT client without autoConnect and with a new BluetoothCallback each time. From API
     * 23 the LE transport is requested explicitly; older versions use the overload without a
     * transport. The handle is not kept here, because onConnectionStateChange stores it once
     * connected.
     */
    fun connect(device: BluetoothDevice) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            device.connectGatt(LoopMobileApp.instance, false, BluetoothCallback(), BluetoothDevice.TRANSPORT_LE)
        } else {
            device.connectGatt(LoopMobileApp.instance, false, BluetoothCallback())
        }
    }

    @SuppressLint("MissingPermission")
    override fun startScanning() {
        // Starts a scan only while the gate is open; that scan runs until stopScanning.
        if (shouldScanForFrames) {
            bluetoothAdapter.bluetoothLeScanner.startScan(scanCallback)
        }
    }

    @SuppressLint("MissingPermission")
    override fun stopScanning() {
        try {
            // The gate and the frame set are changed before stopScan, so they stay changed even if
            // stopScan throws; the exception is only printed.
            shouldScanForFrames = false
            detectedFrames.clear()
            bluetoothAdapter.bluetoothLeScanner.stopScan(scanCallback)
        }catch (e:RuntimeException){
            e.printStackTrace()
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    override fun connectToTheNextFrame() {
        // Takes the earliest frame still in the set. With an empty set, connectedDevice becomes
        // null and nothing is connected. Disconnected frames are removed from the set, so repeated
        // calls move on to other frames.
        connectedDevice = detectedFrames.firstOrNull()
        connectedDevice?.let {
            connect(it)
        }
    }

    override fun disconnectFromTheFrame() {
        // This only requests disconnection. Cleanup of the set, the handle and the gatt object
        // happens when STATE_DISCONNECTED reaches BluetoothCallback. With no stored handle,
        // nothing happens.
        bluetoothGatt?.disconnect()
    }

    override fun updateStartScan(shouldScan: Boolean){
        shouldScanForFrames = shouldScan
    }

    override fun writeAuthCodeonBle(authCode: String) {
        // The template wraps the code in literal braces, so code 1234 becomes "{1234}".
        val data= "{$authCode}"
        logD(authCode,"writeAuthCodeonBle")

         // Writes the braced code to the auth-code characteristic of the setup service. Without a
         // handle, the service or the characteristic, nothing is written.
         bluetoothGatt?.getService(BluetoothConstants.Server.SERVICE_UUID)
             ?.getCharacteristic(BluetoothConstants.Server.CHARACTERISTIC_WRITE_AUTH_CODE_UUID)
             ?.let { characteristic ->
                 characteristic.setValue(String(data.toByteArray()))
                 bluetoothGatt?.writeCharacteristic(characteristic)
            }
    }

    /**
     * GATT handle of the connected frame. It is set on STATE_CONNECTED and cleared on disconnect,
     * but only when it is the same gatt that disconnected.
     */
    private var bluetoothGatt: BluetoothGatt? = null

    /**
     * Handles GATT events for one connection. All of its callbacks work on the outer object's
     * shared state; it keeps no per-connection fields.
     */
    class BluetoothCallback : BluetoothGattCallback() {
        companion object{
            /**
             * A companion field, so one value is shared by all callback instances. The scan
             * callback reports onFrameConnected once when the flag is true and then resets it.
             */
            var ISFirstTimeAfterLogin: Boolean=false
        }
        @SuppressLint("MissingPermission")
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            when (newState) {
                BluetoothProfile.STATE_CONNECTED -> {
                    // The listener hears about the connection before discovery starts. Service
                    // lookups on the gatt only return services after onServicesDiscovered.
                    connectionStateCallback?.onFrameConnected()
                    // Discover services
                    BluetoothForSetupImpl.bluetoothGatt = gatt
                    BluetoothForSetupImpl.bluetoothGatt?.discoverServices()
                }
                BluetoothProfile.STATE_DISCONNECTED -> {
                    // Removing the device keeps connectToTheNextFrame from choosing the same frame
                    // again. Closing releases the client, and the stored handle is cleared only
                    // when it refers to this gatt.
                    detectedFrames.remove(connectedDevice)
                    connectedDevice = null
                    gatt.close()
                    if (BluetoothForSetupImpl.bluetoothGatt == gatt) {
                        BluetoothForSetupImpl.bluetoothGatt = null
                    }
                    connectionStateCallback?.onFrameDisconnected()
                    // If other frames are still known, one is announced so that the next frame can
                    // be connected.
                    if (detectedFrames.size > 0) {
                        connectionStateCallback?.onFrameDiscovered()
                    }
                }
            }
        }

        @SuppressLint("MissingPermission")
        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            // First step of a descriptor chain. Each notification descriptor write starts only
            // after the previous one is confirmed in onDescriptorWrite, because a BluetoothGatt
            // runs one operation at a time. The status argument is not checked.
            enableReadWifiListNotification(gatt)
        }

        override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
            // The chain runs in this order: Wi-Fi list, then Wi-Fi connection callback, then auth
            // result, and finally READY on the ready-for-Wi-Fi-list characteristic. If a
            // characteristic or its descriptor is missing, no write is made and the chain stops
            // there.
            if (descriptor.isReadWifiListDescriptor()) {
                enableNotificationForReadWifiConnectionCallback(gatt)
            } else if (descriptor.isReadWifiConnectionCallbackDescriptor()) {
                enableNotificationForReadAuthResult(gatt)
            } else if (descriptor.isReadAuthResultDescriptor()) {
                writeReadyForWifiList(gatt)
            }
        }

        @SuppressLint("MissingPermission")
        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
            logD(String(characteristic.value),"onCharacteristicChanged value")
            logD(characteristic.uuid,"onCharacteristicChanged uuid ")
           logD(characteristic.properties,"onCharacteristicChanged +properties")
            when {
                // Each Wi-Fi list packet goes to setupDataCallback as text, and READY is written
                // again after every packet.
                characteristic.isReadWifiListCharacteristic() -> {
                  setupDataCallback?.onWifiListPacketReceived(String(characteristic.value))
                    writeReadyForWifiList(gatt)
                }

                // Matches notifications from the Wi-Fi connection callback write characteristic.
                // The reply arrives in chunks, which are joined in dataString until one ends with
                // a closing brace.
                characteristic.isReadWifiPassCharacteristic() -> {
                    logD(String(characteristic.value),"BLE onCharacteristicChanged")
                    logD(String(characteristic.value),"BLE write onCharacteristicChanged")
                    logD(characteristic.uuid,"BLE uuid onCharacteristicChanged")
                    logD(characteristic.properties,"BLE properties onCharacteristicChanged")
                    val data=String(characteristic.value)
                    // A chunk that is already contained in the buffer counts as a repeat: it is
                    // not appended, and only READY is written again.
                    if(dataString.contains(data)){
                        writeReady(gatt)
                    }else{
                        // An opening brace starts a new message, so any partial data left in the
                        // buffer is dropped.
                        if(data.startsWith("{")){
                            dataString=""
                        }
                        dataString+=data
                        if(dataString.endsWith("}")){
                            logD(dataString,"dataa")
                            // Worked example: the chunks "{1:AB" and "C:42}" build "{1:ABC:42}".
                            // After the leading brace is dropped, status is the first character
                            // "1". serial is the text between the first and last colon, "ABC".
                            // usercode is the text between the last colon and the closing brace,
                            // "42".
                            dataString= dataString.substringAfter("{")
                             val status = dataString.get(0).toString()
                            val serial=  dataString.substringAfter(":", "").substringBeforeLast(":", "")
                            val usercode=  dataString.substring(dataString.lastIndexOf(":")+1, dataString.indexOf("}"))
                           
                            logD(status,"status")
                            logD(serial,"serial")
                            logD(usercode,"usercode")
                            // The buffer is cleared after delivery and the method returns early,
                            // so no READY follows a completed message and super is not called.
                            passWriteCallback?.onAllDataRecieved(status, serial, usercode)
                            dataString=""
                            return

                        }else{
                            // The message is incomplete: READY is written and the buffer is kept
                            // for the next chunk.
                            writeReady(gatt)
                        }

                    }

                }
            }

            super.onCharacteristicChanged(gatt, characteristic)
        }

        /**
         * Only logs the write outcome; the handshake does not depend on it.
         */
        override fun onCharacteristicWrite(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic,
            status: Int
        ) {
            logD(characteristic.uuid,"BLE uuid")
            logD(characteristic.properties,"BLE uuid")
            logD(status,"BLE status")
            super.onCharacteristicWrite(gatt, characteristic, status)
        }
    }

    @SuppressLint("MissingPermission")
    private fun enableNotificationForCharacteristic(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
        characteristic.getDescriptor(UUID.fromString(BluetoothConstants.Client.ENABLE_NOTIFICATION_CHARACTERISTIC))?.let {
            it.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
            gatt.writeDescriptor(it)
            gatt.setCharacteristicNotification(characteristic, true)
        }
    }

    @SuppressLint("MissingPermission")
    private fun enableReadWifiListNotification(gatt: BluetoothGatt) {
        gatt.getService(BluetoothConstants.Server.SERVICE_UUID)
            ?.getCharacteristic(BluetoothConstants.Server.CHARACTERISTIC_READ_WIFI_LIST_UUID)
            ?.let { characteristic -> enableNotificationForCharacteristic(gatt, characteristic) }
    }

    @SuppressLint("MissingPermission")
    private fun enableNotificationForReadWifiConnectionCallback(gatt: BluetoothGatt) {
        gatt.getService(BluetoothConstants.Server.SERVICE_UUID)
            ?.getCharacteristic(BluetoothConstants.Server.CHARACTERISTIC_READ_WIFI_CONNECTION_CALLBACK_UUID)
            ?.let { characteristic -> enableNotificationForCharacteristic(gatt, characteristic) }
    }

    @SuppressLint("MissingPermission")
    private fun enableNotificationForReadAuthResult(gatt: BluetoothGatt) {
        gatt.getService(BluetoothConstants.Server.SERVICE_UUID)
            ?.getCharacteristic(BluetoothConstants.Server.CHARACTERISTIC_READ_AUTH_RESULT_UUID)
            ?.let { characteristic -> enableNotificationForCharacteristic(gatt, characteristic) }
    }

    /**
     * Stores the variant in the private preferences file "MySharedPref1" under "buildVariant".
     * apply updates the in-memory copy at once and writes to disk in the background, so
     * getBuildVariant sees the new value immediately.
     */
    private fun saveBuildVariant(context: Context, buildVariant:String){
        val preferences: SharedPreferences = context.getSharedPreferences("MySharedPref1",
            Context.MODE_PRIVATE)
        val editor = preferences.edit()
         editor.putString("buildVariant",buildVariant)
         editor.apply()
    }

    fun getBuildVariant(context: Context): String {

        val preferences: SharedPreferences = context.getSharedPreferences("MySharedPref1",
            Context.MODE_PRIVATE)
        // Falls back to "-1.0" when nothing has been saved, the same value stored for an unknown
        // beacon.
        return preferences.getString("buildVariant", "-1.0")!!

    }
    @SuppressLint("MissingPermission")
    private fun writeReadyForWifiList(gatt: BluetoothGatt) {
        gatt.getService(BluetoothConstants.Server.SERVICE_UUID)
            ?.getCharacteristic(BluetoothConstants.Client.READ_READY_FOR_WIFI_LIST_UUID)
            ?.let { characteristic ->
                characteristic.setValue("READY")
                gatt.writeCharacteristic(characteristic)
            }
    }

    override fun writePass( pass: ByteArray) {
        // Uses the service cached by writePassReady. Before that call the service is null and
        // nothing is written. The log records the boolean result of writeCharacteristic.
        service?.getCharacteristic(BluetoothConstants.Server.CHARACTERISTIC_WRITE_WIFI_CREDENTIALS_UUID)
            ?.let {
                it.value=pass
                Log.d("service","service is null on writepass ${bluetoothGatt?.writeCharacteristic(it)}")
            }?: Log.d("service","service is null on writepass" )

    }
    override fun writePassReady(passWriteCallback: PassWriteCallback) {
        // Stores the callback and caches the setup service from the current handle. writePass and
        // writeReady read that cache, so this call has to come first. It then writes READY to the
        // ready-for-Wi-Fi-list characteristic.
        this.passWriteCallback= passWriteCallback
        service=bluetoothGatt?.getService(BluetoothConstants.Server.SERVICE_UUID)
          service
            ?.getCharacteristic(BluetoothConstants.Client.READ_READY_FOR_WIFI_LIST_UUID)
            ?.let { characteristic ->
                characteristic.setValue("READY")
                bluetoothGatt?.writeCharacteristic(characteristic)
            }?: Log.d("service","service is null on writepassready" )

    }
    /**
     * Only writePassReady assigns this cache.
     */
    private var service: BluetoothGattService? = null
    /**
     * Buffer for pass-data reply chunks. An opening brace resets it, and so does delivery of a
     * full message.
     */
    private var dataString: String = ""

   /**
    * Writes READY to the Wi-Fi connection callback characteristic of the cached service to
    * acknowledge each pass-data chunk. The boolean result of writeCharacteristic is only logged.
    */
   fun writeReady(gatt: BluetoothGatt) {
        service?.getCharacteristic(
            BluetoothConstants.Server.CHARACTERISTIC_WRITE_WIFI_CONNECTION_CALLBACK_UUID
        )
            ?.let { characteristic ->
                characteristic.setValue("READY")
                Log.d("Service","Write charactersistics for ready "+gatt.writeCharacteristic(characteristic))
            }
    }

}

/**
 * Extension checks used by the GATT callbacks; each one compares UUIDs only.
 */
fun BluetoothGattCharacteristic.isReadWifiListCharacteristic(): Boolean =
    uuid == BluetoothConstants.Server.CHARACTERISTIC_READ_WIFI_LIST_UUID

/**
 * Pass-data notifications are identified by the Wi-Fi connection callback write UUID.
 */
fun BluetoothGattCharacteristic.isReadWifiPassCharacteristic(): Boolean =
    uuid == BluetoothConstants.Server.CHARACTERISTIC_WRITE_WIFI_CONNECTION_CALLBACK_UUID


/**
 * Descriptor checks require both the notification-enable descriptor UUID and the parent
 * characteristic's UUID, so other descriptors on the same characteristic don't match.
 */
fun BluetoothGattDescriptor.isReadWifiListDescriptor(): Boolean =
    uuid == UUID.fromString(BluetoothConstants.Client.ENABLE_NOTIFICATION_CHARACTERISTIC) &&
        characteristic.uuid == BluetoothConstants.Server.CHARACTERISTIC_READ_WIFI_LIST_UUID

fun BluetoothGattDescriptor.isReadWifiConnectionCallbackDescriptor(): Boolean =
    uuid == UUID.fromString(BluetoothConstants.Client.ENABLE_NOTIFICATION_CHARACTERISTIC) &&
        characteristic.uuid == BluetoothConstants.Server.CHARACTERISTIC_READ_WIFI_CONNECTION_CALLBACK_UUID

fun BluetoothGattDescriptor.isReadAuthResultDescriptor(): Boolean =
    uuid == UUID.fromString(BluetoothConstants.Client.ENABLE_NOTIFICATION_CHARACTERISTIC) &&
        characteristic.uuid == BluetoothConstants.Server.CHARACTERISTIC_READ_AUTH_RESULT_UUID
