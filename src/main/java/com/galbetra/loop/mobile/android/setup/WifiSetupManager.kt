/*
 * Runs the phone side of a Bluetooth LE setup exchange as a GATT server. It opens a server with
 * its own callback, installs a service, and advertises with the adapter name set to a serial. A
 * connected peer writes to characteristics; the nested callback sorts each write by UUID, answers
 * it, and pushes data back by notifying other characteristics. Outgoing payloads are split by
 * PacketsSender instances and sent one notification at a time, and the peer's next write pulls the
 * next packet. All state lives in this singleton, so initBluetooth must run before anything else,
 * and delayed work runs on short-lived background threads.
 */
package com.galbetra.loop.mobile.android.setup

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattServer
import android.bluetooth.BluetoothGattServerCallback
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.le.AdvertiseCallback
import android.bluetooth.le.AdvertiseData
import android.bluetooth.le.AdvertiseSettings
import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.util.Log

import com.galbetra.loop.mobile.android.LoopMobileApp
import com.galbetra.loop.mobile.android.extensions.logD
import com.galbetra.loop.mobile.android.screens.addLoop.SearchLoopActivity
import com.galbetra.loop.mobile.android.setup.bluetooth.BleStateRxReceiver
import com.galbetra.loop.mobile.android.setup.bluetooth.constant.BluetoothConstants
import com.galbetra.loop.mobile.android.setup.bluetooth.constant.BluetoothConstants.Client
import com.galbetra.loop.mobile.android.utils.AppUtil
import com.galbetra.loop.mobile.android.utils.ICallBack
import com.galbetra.loop.mobile.android.utils.PacketsSender
import com.galbetra.loop.mobile.android.utils.RSAUtil

import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

/**
 * Singleton holding the server, the peer and the callbacks for the whole setup flow. The lint
 * suppression covers the context field, which holds the SearchLoopActivity passed to
 * initBluetooth.
 */
@SuppressLint("StaticFieldLeak")
object WifiSetupManager : IWifiChange {
    /**
     * Set by startAdvertisingAsBeacon and read only when a full public key arrives; being
     * lateinit, a key that arrives before advertising starts throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var userCodeData: String
    private val bleStateRxReceiver = BleStateRxReceiver()
    private val bluetoothAdapter: BluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
    //region setup ble variables
    private var bluetoothGattServer         : BluetoothGattServer?   = null
    /**
     * Set and cleared only by onConnectionStateChange. It is the target of every notification, and
     * isNotConnected reads it to end retry loops once the peer drops.
     */
    private var connectedMobileDevice       : BluetoothDevice?       = null

    private val BLUETOOTH_SETUP_DELAY_SECONDS = 5
    /**
     * 15 seconds, which is 15000 ms, used by scheduleRestartTimerTask as both the first delay and
     * the repeat period.
     */
    private val BLE_RESTART_REPEAT_DELAY = TimeUnit.SECONDS.toMillis(15)
    /**
     * Replaced by clearBleRestartTimer; scheduleRestartTimerTask dereferences it with !!, so a
     * timer must have been created first.
     */
    private var bleRestartTimer : Timer? = null

    override var connectionStateCallback    : FrameConnectionStateCallback?     = null

     override var setupDataCallback         : SetupDataCallback?                = null
    //endregion
    private lateinit var packetsSender:PacketsSender
    /**
     * Holds the credential packets for both the local and the remote credential paths.
     * initBluetooth creates it, and each send call replaces it, which drops any packets still
     * waiting.
     */
    private lateinit var remoteCredetialPacketsSender:PacketsSender
    @SuppressLint("MissingPermission")
    private fun checkBluetoothGattServer( serial:String, userCode:String) {
        // Only a server that openGattServer actually returned gets the service and the
        // advertising; when it returned null, setup stops here and nothing reports it.
        if (bluetoothGattServer != null) {
            initServer()
            startAdvertisingAsBeacon(serial, userCode)
        }

    }

    @SuppressLint("MissingPermission")
    private fun clearBleRestartTimer() {
        // A cancelled java.util.Timer cannot schedule again, so a fresh Timer is made after
        // cancelling the old one.
        bleRestartTimer?.cancel()
        bleRestartTimer = Timer()
    }

    /**
     * Each getter walks from the server to the service under SERVICE_UUID and then to one
     * characteristic. It yields null when the server is null or the service lacks that
     * characteristic.
     */
    private fun getReadUserCodeCharacteristic(): BluetoothGattCharacteristic? {
        return bluetoothGattServer
            ?.getService(Client.SERVICE_UUID)
            ?.getCharacteristic(Client.READ_USER_CODE_UUID)
    }
    /**
     * Used by sendtRemoteWifiCredetialsToLoop to carry remote credential packets.
     */
    internal fun getRemoteWifiCredetialsCharacteristic(): BluetoothGattCharacteristic? {
        return bluetoothGattServer
            ?.getService(Client.SERVICE_UUID)
            ?.getCharacteristic(Client.READ_REMOTE_WIFI_CREDENTIALS_UUID)
    }
    /**
     * Used by sendWifiCredetialsToLoop to carry local credential packets.
     */
    internal fun getWifiCredetialsCharacteristic(): BluetoothGattCharacteristic? {
        return bluetoothGattServer
            ?.getService(Client.SERVICE_UUID)
            ?.getCharacteristic(Client.READ_WIFI_CREDENTIALS_UUID)
    }
    /**
     * Carries the "READY" signal that asks the peer for Wi-Fi list data.
     */
    private fun getWifiListCharacteristic(): BluetoothGattCharacteristic? {
        return bluetoothGattServer
            ?.getService(Client.SERVICE_UUID)
            ?.getCharacteristic(Client.READ_READY_FOR_WIFI_LIST_UUID)
    }
    @SuppressLint("MissingPermission")
    private fun initBluetoothGattServer(bluetoothManager: BluetoothManager) {
        // This one callback instance receives every request for the server's lifetime, and its
        // fields keep public-key reassembly state between writes.
        val bluetoothServerCallback =BluetoothServerCallback()
        // openGattServer can return null, and that leaves bluetoothGattServer null;
        // checkBluetoothGattServer then skips the rest of setup.
        bluetoothGattServer = bluetoothManager.openGattServer(LoopMobileApp.instance, bluetoothServerCallback )

    }
    private fun initServer() {
        // The service layout comes from BluetoothGattServerProvider, so the UUIDs looked up by the
        // getters must exist in what it builds.
        val service       = BluetoothGattServerProvider.createService()
        bluetoothGattServer?.also {
            // Clearing first keeps a repeated init from registering the service twice. addService
            // completes asynchronously and reports to onServiceAdded.
            it?.clearServices()
            it?.addService(service)
        }
    }

    //region BLE SEND/WRITE & RECEIVE/READ functions

    private fun isNotConnected() : Boolean {
        // True when no peer is connected. The retry loops below stop once this holds, so a dropped
        // link ends them.
        return connectedMobileDevice==null
    }

    @SuppressLint("MissingPermission")
    private fun notifyCharacteristicChanged(characteristic: BluetoothGattCharacteristic?): Boolean {
        // With confirm set to false this sends a notification rather than an indication. A null
        // server yields false, and a true result only means the send was started, not that it was
        // delivered.
        return bluetoothGattServer
            ?.notifyCharacteristicChanged(
                connectedMobileDevice,
                characteristic,
                /*confirm*/false
            )
            ?: return false
    }

        private fun scheduleRestartTimerTask(timerTask: TimerTask) {
        // Fixed-delay scheduling: the task first runs after 15000 ms and then 15000 ms after each
        // earlier run.
        bleRestartTimer!!.schedule(
            timerTask,
            BLE_RESTART_REPEAT_DELAY,
            BLE_RESTART_REPEAT_DELAY
        )
    }





    /**
     * Writes the bytes of "READY" to the Wi-Fi list characteristic and notifies the peer. If the
     * notification is not started while a peer is still connected, it tries again every 200 ms on
     * a new background thread until it succeeds or the peer disconnects.
     */
    private fun sendReadyForWifiList() {
        getWifiListCharacteristic()?.also { it ->
             it.value = "READY".toByteArray()
        }
            .let { characteristic ->
                notifyCharacteristicChanged(characteristic)
            }
            .also { sent ->
                if (!sent && !isNotConnected()) postDelayOnBackgroundThread({ sendReadyForWifiList() }, 200L)
            }
    }

    /**
     * Sends one user-code packet, passed in by the callback from packetsSender.pollFirst(). It
     * uses the same retry rule as sendReadyForWifiList, so a failed packet is sent again unchanged
     * after 200 ms, and the packet text goes to both the debug log and AppUtil.appendLog.
     */
    internal fun sendUserCodePackets(value: ByteArray) {
        logD(String(value),"userCodePacket")
        AppUtil.appendLog("userCodePacket: "+String(value))

        getReadUserCodeCharacteristic()?.also { it ->
             it.value  = value
        }
            .let { characteristic ->
                notifyCharacteristicChanged(characteristic)
            }
            .also { sent ->
                if (!sent && !isNotConnected()) postDelayOnBackgroundThread({ sendUserCodePackets(value) }, 200L)
            }

    }


    /**
     * Sends at most one packet per call, 200 ms later. The result of the notification is ignored,
     * so there is no retry; the next packet goes out only when the peer writes to the
     * ready-for-credentials characteristic.
     */
    private fun sendWifiCredetialsToLoop() {

        // Deferring the send keeps it off the calling thread, so the GATT callback that triggered
        // it can return first.
        postDelayOnBackgroundThread({
            if (!remoteCredetialPacketsSender.isEmpty()) {
                getWifiCredetialsCharacteristic()?.also { it ->
                    it.value   =remoteCredetialPacketsSender.pollFirst()
                }
                    .also { characteristic ->
                        notifyCharacteristicChanged(characteristic)
                    }
            }
        }
            , 200L)
    }
    /**
     * Answers a pending write by echoing its device, request id, offset and value with the given
     * status. It does nothing when the server is null, and the nested callback uses it for every
     * reply except intermediate public-key chunks.
     */
    internal  fun sendWriteResponse(
        writeCharacteristicValues: WriteCharacteristicValues,
        errorCode:Int
    ) {
        bluetoothGattServer?.sendResponse(
            writeCharacteristicValues.device,
            writeCharacteristicValues.requestId,
            errorCode,
            writeCharacteristicValues.offset,
            writeCharacteristicValues.value
        )
    }
    /**
     * Works like sendWifiCredetialsToLoop but writes to the remote credentials characteristic; the
     * same remoteCredetialPacketsSender feeds both paths.
     */
    private fun sendtRemoteWifiCredetialsToLoop() {
        postDelayOnBackgroundThread({
            if (!remoteCredetialPacketsSender.isEmpty()) {
                getRemoteWifiCredetialsCharacteristic()?.also { it ->
                    it.value =remoteCredetialPacketsSender.pollFirst()
                }
                    .also { characteristic ->
                        notifyCharacteristicChanged(characteristic)
                    }
            }
        }
            , 200L)
    }

    //endregion


    private fun startAdvertisingAsBeacon(serial:String, userCode: String) {
        serialGlobal=serial
        // Encodes userCode to bytes and decodes it back with the platform default charset before
        // storing it for the public-key step.
        userCodeData=String(userCode.toByteArray())

        advertise(serial)
    }
    /**
     * Sets the adapter name to the serial, so the name included in the advertisement carries it.
     * Advertising is low latency, high power and connectable, and stops on its own after 180000
     * ms, which is three minutes.
     */
    fun advertise(serial:String){
        // This renames the phone's own Bluetooth adapter, and the new name stays in place after
        // setup ends.
        BluetoothAdapter.getDefaultAdapter().name = serial
        val advertiser = BluetoothAdapter.getDefaultAdapter().bluetoothLeAdvertiser

        val settings = AdvertiseSettings.Builder()
            .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY)
            .setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH)
            .setConnectable(true)
            .setTimeout(180000)

            .build()

        // The advertisement carries only the device name and no service UUID, so a scanner must
        // match on the name.
        val data = AdvertiseData.Builder()
            .setIncludeDeviceName(true)
            .build()
        Log.e("BLE", "Advertising onStartFailure: " + data.toString())
        advertiser.startAdvertising(
            settings,
            /* advertiseData */ data,
            /* callback      */
            object: AdvertiseCallback() {
                // Both outcomes are only logged; a failed start is not retried and no caller is
                // told.
                override fun onStartFailure(errorCode: Int) {
                    Log.e("BLE", "Advertising onStartFailure: $errorCode")
                    super.onStartFailure(errorCode)
                }

                override fun onStartSuccess( settingsInEffect: AdvertiseSettings) {
                    Log.e("BLE", "Advertising onStartFailure: $settingsInEffect")
                    super.onStartSuccess(settingsInEffect)
                }
            }
        )
    }

    fun clearBluetooth(){
        // After the server is closed and nulled, the characteristic getters return null and
        // notifyCharacteristicChanged returns false. Advertising and connectedMobileDevice are
        // left as they are.
        bluetoothGattServer?.also {
            it.close()
            bluetoothGattServer=null
        }
    }

    private lateinit var context : Context
    private var serialGlobal:String?=null
    /**
     * The order matters: the wifi-change callback is stored first because a later validation write
     * calls it. Then the server opens, fresh packet senders replace any queued packets, and only
     * then are the service installed and advertising started.
     */
    fun initBluetooth( serial:String,userCode: String, searchLoopActivity: SearchLoopActivity, iConnectedLoopForWifiChange: SearchLoopActivity.IConnectedLoopForWifiChange) {
        this.iConnectedLoopForWifiChange=iConnectedLoopForWifiChange
        context=searchLoopActivity
        // Looked up through the application instance, so the manager does not depend on the
        // activity passed in.
        val bluetoothManager : BluetoothManager = LoopMobileApp.instance.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        initBluetoothGattServer(bluetoothManager)
        packetsSender= PacketsSender()
        remoteCredetialPacketsSender= PacketsSender()

        checkBluetoothGattServer(serial,userCode)

    }





    /**
     * Each call starts its own HandlerThread, runs the runnable after the delay, then calls
     * quitSafely so the thread ends. Separate calls run on separate threads, so two posts with
     * equal delays have no fixed order between them.
     */
    fun postDelayOnBackgroundThread(runnable: Runnable,delayed:Long) {
        val handlerThread = HandlerThread("LoopHandlerThread")
        handlerThread.start()

        Handler(handlerThread.looper).postDelayed(object :Runnable{
            override fun run() {
                runnable.run()
                handlerThread.quitSafely()

            }
        }, delayed)
    }
    /**
     * Stores the completion callback, splits data into a fresh sender and sends the first packet
     * after 200 ms. The peer's writes to the ready-for-credentials characteristic pull each later
     * packet, and once the sender is empty iCallBack.onClick() fires.
     */
    fun sendWifiCredetials(data:String,iCallBack: ICallBack){
        this.iCallBack=iCallBack;
        logD(data)
        remoteCredetialPacketsSender= PacketsSender()
        remoteCredetialPacketsSender.splitToPackets(data)
        sendWifiCredetialsToLoop()
    }

     /**
      * Same flow as sendWifiCredetials, but packets go out on the remote credentials
      * characteristic and are pulled by writes to the remote ready characteristic.
      */
     fun sendtRemoteWifiCredetials(data:String,iCallBack: ICallBack){
          logD(data)
          this.iCallBack=iCallBack;
          remoteCredetialPacketsSender= PacketsSender()
          remoteCredetialPacketsSender.splitToPackets(data)
          sendtRemoteWifiCredetialsToLoop()

    }

    /**
     * Read only when a ready-for-credentials write arrives; a write before either send method has
     * run throws because the field is lateinit.
     */
    private lateinit var iCallBack: ICallBack;
    /**
     * Its onConnected is called when the peer writes to the user-code validation characteristic.
     */
    private lateinit  var iConnectedLoopForWifiChange: SearchLoopActivity.IConnectedLoopForWifiChange
    /**
     * Becomes true once the encrypted user code is queued, which stops further key chunks from
     * being gathered until a chunk starting with "{" resets it.
     */
    private  var IstPacketSent:Boolean=false
    /**
     * Handles all requests to the server. Writes are routed by characteristic UUID, reads and
     * descriptor requests are only logged, and connection changes update connectedMobileDevice.
     */
    private class BluetoothServerCallback : BluetoothGattServerCallback() {
        /**
         * The previous public-key chunk; a chunk equal to it is not appended again, which skips a
         * chunk the peer sent twice in a row.
         */
        var stringTemp:String=""
        /**
         * Gathers public-key chunks from the opening "{" to the closing "}".
         */
        var sb:String=""

        /**
         * Each predicate compares the characteristic UUID with one constant; the when below picks
         * the first that matches.
         */
        private fun isPublicKeyCharacteristic(characteristic: BluetoothGattCharacteristic): Boolean {
            return characteristic.uuid == Client.WRITE_PUBLIC_KEY_UUID
        }

        private fun isReadWifiListCharacteristic(characteristic: BluetoothGattCharacteristic): Boolean {
            return characteristic.uuid == BluetoothConstants.Server.CHARACTERISTIC_READ_WIFI_LIST_UUID
        }

        private fun isReadforRemoteWifiCredetial(characteristic: BluetoothGattCharacteristic): Boolean {
            return characteristic.uuid == Client.WRITE_READY_FOR_REMOTE_WIFI_CREDENTIALS_UUID
        }

        private fun isReadforWifiCredetial(characteristic: BluetoothGattCharacteristic): Boolean {
            return characteristic.uuid == Client.READY_FOR__WIFI_CREDENTIALS_STRING_UUID
        }

        private fun isUserCodeCharacteristic(characteristic: BluetoothGattCharacteristic): Boolean {
            return characteristic.uuid == Client.READ_USER_CODE_UUID
        }

        private fun isUserCodeValidCharacteristic(characteristic: BluetoothGattCharacteristic): Boolean {
            return characteristic.uuid == Client.WRITE_USER_CODE_VALIDATION_UUID
        }

        private fun isUserCodeWriteCharacteristic(characteristic: BluetoothGattCharacteristic): Boolean {
            return characteristic.uuid == Client.WRITE_READY_FOR_USER_CODE_UUID
        }

        @SuppressLint("MissingPermission")

        override fun onCharacteristicWriteRequest(
            device: BluetoothDevice,
            requestId: Int,
            characteristic: BluetoothGattCharacteristic,
            preparedWrite: Boolean,
            responseNeeded: Boolean,
            offset: Int,
            value: ByteArray
        ) {
            Log.d(" WriteRequest ",
                " device " + device.toString()  + " device.name: " + device.name + " characteristic " + characteristic.toString() + " characteristic.value " + characteristic.value + " preparedWrite " + preparedWrite.toString() + " responseNeeded " + responseNeeded + " value " + String(value) + "characteristic.uuid" + characteristic.uuid + " characteristic.value " + characteristic.value.toString())


            AppUtil.appendLog("onCharacteristicWriteRequest CallBack:  WriteRequest  device " + device.toString()  + " device.name: " + device.name + " characteristic " + characteristic.toString() + " characteristic.value " + characteristic.value + " preparedWrite " + preparedWrite.toString() + " responseNeeded " + responseNeeded + " value " + String(value) + "characteristic.uuid" + characteristic.uuid + " characteristic.value " + characteristic.value.toString())
            // The branches below form a fixed sequence: public key, user-code packets, validation,
            // Wi-Fi list, then credentials.
            when {
                // Gathers the peer's public key across several writes. For example, "{ab" then
                // "cd}" builds "{abcd}" and yields the key "abcd". Intermediate chunks are
                // answered at once; the last chunk's reply is held back and sent with the first
                // user-code packet.
                isPublicKeyCharacteristic(characteristic) -> {
                    logD(WriteCharacteristicValues(device, requestId, characteristic, preparedWrite, responseNeeded, offset, value))
                    // An opening brace starts a new key, clearing the buffer and allowing a new
                    // set of packets.
                    if(String(value).startsWith("{")){
                        IstPacketSent=false
                        sb=""
                    }
                    // Example: receiving "{ab", "{ab", "cd}" appends "{ab" only once.
                    if(stringTemp!=String(value)){
                        sb=sb+String(value)
                    }
                    stringTemp= String(value)

                    if(!IstPacketSent) {
                        // The closing brace marks the last chunk; only then is the key complete.
                        if (stringTemp.endsWith("}")) {
                            val publicKey: String =
                                sb.removePrefix("{").removeSuffix("}")
                            logD(publicKey)
                            AppUtil.appendLog("publicKey: " + publicKey)
                            logD(
                                RSAUtil.getEncryptedString(
                                    userCodeData,
                                    publicKey
                                )
                            )

                            AppUtil.appendLog(
                                "encrypted usercode: " + RSAUtil.getEncryptedString(
                                    userCodeData,
                                    publicKey
                                )
                            )
                            // The encrypted user code is wrapped in braces, the same framing the
                            // peer used for its key, then split into packets.
                            packetsSender.splitToPackets(
                                "{" + RSAUtil.getEncryptedString(
                                    userCodeData,
                                    publicKey
                                ) + "}"
                            )
                            // If splitting produced no packets, the final write gets no reply and
                            // nothing is sent.
                            if (!packetsSender.isEmpty()) {
                                IstPacketSent = true
                                // After 200 ms it replies to the final key write and pushes the
                                // first user-code packet.
                                postDelayOnBackgroundThread({
                                    sendWriteResponse(
                                        WriteCharacteristicValues(
                                            device,
                                            requestId,
                                            characteristic,
                                            preparedWrite,
                                            responseNeeded,
                                            offset,
                                            value
                                        ),
                                        BluetoothGatt.GATT_SUCCESS
                                    )
                                    sendUserCodePackets(packetsSender.pollFirst())

                                }
                                    , 200L)
                            }
                        } else {
                            bluetoothGattServer?.sendResponse(
                                device,
                                requestId,
                                /*status=*/BluetoothGatt.GATT_SUCCESS,
                                offset,
                                value
                            )
                        }
                    }

                }
                // The peer writes here each time it wants the next user-code packet; the reply and
                // the next packet follow 200 ms later.
                isUserCodeWriteCharacteristic(characteristic) -> {
                    Log.d(" packetsSender " +packetsSender.size(),
                        " device " + device.toString()  + " device.name: " + device.name + " characteristic " + characteristic.toString() + " characteristic.value " + characteristic.value + " preparedWrite " + preparedWrite.toString() + " responseNeeded " + responseNeeded + " value " + String(value) + "characteristic.uuid" + characteristic.uuid + " characteristic.value " + characteristic.value.toString())

                    postDelayOnBackgroundThread({
                        sendWriteResponse(
                            WriteCharacteristicValues(
                                device,
                                requestId,
                                characteristic,
                                preparedWrite,
                                responseNeeded,
                                offset,
                                value
                            ),
                            BluetoothGatt.GATT_SUCCESS
                        )
                        sendUserCodePackets(packetsSender.pollFirst())

                    }
                        , 200L)


                }
                // A write here ends the user-code phase. The activity hears onConnected, the write
                // is answered, advertising is stopped, and the Wi-Fi list phase starts.
                isUserCodeValidCharacteristic(characteristic) -> {
                    iConnectedLoopForWifiChange.onConnected()
                    Log.d("else",
                        " device " + device.toString()  + " device.name: " + device.name + " characteristic " + characteristic.toString() + " characteristic.value " + characteristic.value + " preparedWrite " + preparedWrite.toString() + " responseNeeded " + responseNeeded + " value " + String(value) + "characteristic.uuid" + characteristic.uuid + " characteristic.value " + characteristic.value.toString())
                    sendWriteResponse(
                        WriteCharacteristicValues(
                            device,
                            requestId,
                            characteristic,
                            preparedWrite,
                            responseNeeded,
                            offset,
                            value
                        ),
                        BluetoothGatt.GATT_SUCCESS
                    )
                    // Stops advertising.
                    val advertiseCallback: AdvertiseCallback =object :AdvertiseCallback(){
                        override fun onStartFailure(errorCode: Int) {
                            super.onStartFailure(errorCode)
                            logD("onStartFailure")
                        }

                        override fun onStartSuccess(settingsInEffect: AdvertiseSettings?) {
                            super.onStartSuccess(settingsInEffect)
                            logD("onStartSuccess")
                        }
                    }
                    BluetoothAdapter.getDefaultAdapter().bluetoothLeAdvertiser.stopAdvertising(
                        advertiseCallback
                    )
                    // Sending "READY" asks the peer to start sending its Wi-Fi list.
                    sendReadyForWifiList()
                }
                // Each list packet is passed on as text, and is dropped if setupDataCallback is
                // null. It is then acknowledged and answered with another "READY", so the peer
                // decides when the list ends.
                isReadWifiListCharacteristic(characteristic) -> {
                        setupDataCallback?.onWifiListPacketReceived(String(value) )
                    sendWriteResponse(
                        WriteCharacteristicValues(
                            device,
                            requestId,
                            characteristic,
                            preparedWrite,
                            responseNeeded,
                            offset,
                            value
                        ),
                        BluetoothGatt.GATT_SUCCESS
                    )
                    sendReadyForWifiList()

                }
                // Acknowledges the peer's request, then sends the next remote credential packet
                // or, when none remain, calls iCallBack.onClick(). Example: three packets go out
                // as one initial send and two peer writes, and the third write triggers onClick.
                isReadforRemoteWifiCredetial(characteristic) -> {
                    sendWriteResponse(
                        WriteCharacteristicValues(
                            device,
                            requestId,
                            characteristic,
                            preparedWrite,
                            responseNeeded,
                            offset,
                            value
                        ),
                        BluetoothGatt.GATT_SUCCESS
                    )
                    if(remoteCredetialPacketsSender.isEmpty()){
                        iCallBack.onClick()
                    }else{
                        sendtRemoteWifiCredetialsToLoop()
                    }

                }

                // The same pattern as the remote branch, but the next packet goes out on the local
                // credentials characteristic.
                isReadforWifiCredetial(characteristic) -> {
                    sendWriteResponse(
                        WriteCharacteristicValues(
                            device,
                            requestId,
                            characteristic,
                            preparedWrite,
                            responseNeeded,
                            offset,
                            value
                        ),
                        BluetoothGatt.GATT_SUCCESS
                    )
                    if(remoteCredetialPacketsSender.isEmpty()){
                        iCallBack.onClick()
                    }else{
                        sendWifiCredetialsToLoop()
                    }

                }
                else -> {
                    // A write to any other UUID is logged and answered with a failure status.
                    Log.d("else case WriteRequest ",
                        " device " + device.toString()  + " device.name: " + device.name + " characteristic " + characteristic.toString() + " characteristic.value " + characteristic.value + " preparedWrite " + preparedWrite.toString() + " responseNeeded " + responseNeeded + " value " + String(value) + "characteristic.uuid" + characteristic.uuid + " characteristic.value " + characteristic.value.toString())

                    sendWriteFailureResponse( WriteCharacteristicValues(
                        device,
                        requestId,
                        characteristic,
                        preparedWrite,
                        responseNeeded,
                        offset,
                        value
                    ))

                }
            }

        }

        /**
         * Replies with GATT_FAILURE while still echoing the offset and value of the write.
         */
        fun sendWriteFailureResponse(
            writeCharacteristicValues: WriteCharacteristicValues
        ) {
            sendWriteResponse(writeCharacteristicValues, BluetoothGatt.GATT_FAILURE)
        }

        /**
         * Only logged; no sendResponse is issued here, so the peer receives data through
         * notifications rather than reads.
         */
        override fun onCharacteristicReadRequest(
            device: BluetoothDevice?,
            requestId: Int,
            offset: Int,
            characteristic: BluetoothGattCharacteristic?
        ) {
            super.onCharacteristicReadRequest(device, requestId, offset, characteristic)
            Log.d("${device?.name}${characteristic?.value}${characteristic?.properties}$requestId", "onCharacteristicReadRequest ")
            logD(characteristic?.uuid)
        }

        /**
         * Only one peer is tracked: a second connection replaces the stored device, and any
         * disconnect clears it. The status argument is ignored.
         */
        override fun onConnectionStateChange(device: BluetoothDevice, status: Int, newState: Int) {
            AppUtil.appendLog(" device " + device.address+" "+device.bondState)
            Log.d(" BlueServerCback", device.address+" "+device.bondState)

            if (newState == BluetoothGatt.STATE_CONNECTED) {
                connectedMobileDevice = device
                onMobileDeviceConnected()
            } else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
                connectedMobileDevice = null
                onMobileDeviceDisconnected()
            }
        }

        /**
         * Descriptor requests, queued-write execution, MTU changes and completed notifications
         * below are only logged, with no reply or state change.
         */
        override fun onDescriptorReadRequest(
            device: BluetoothDevice?,
            requestId: Int,
            offset: Int,
            descriptor: BluetoothGattDescriptor?
        ) {
            super.onDescriptorReadRequest(device, requestId, offset, descriptor)
            logD("onDescriptorReadRequest")
        }

        override fun onDescriptorWriteRequest(
            device: BluetoothDevice?,
            requestId: Int,
            descriptor: BluetoothGattDescriptor?,
            preparedWrite: Boolean,
            responseNeeded: Boolean,
            offset: Int,
            value: ByteArray?
        ) {
            super.onDescriptorWriteRequest(device, requestId, descriptor, preparedWrite, responseNeeded, offset, value)
            logD("onDescriptorWriteRequest")
        }

        override fun onExecuteWrite(device: BluetoothDevice?, requestId: Int, execute: Boolean) {
            super.onExecuteWrite(device, requestId, execute)
            logD("onExecuteWrite")
        }

        override fun onMtuChanged(device: BluetoothDevice?, mtu: Int) {
            super.onMtuChanged(device, mtu)
            logD("onMtuChanged")
        }

        /**
         * The retry loops rely on the return value of notifyCharacteristicChanged, not on this
         * callback's status.
         */
        override fun onNotificationSent(device: BluetoothDevice?, status: Int) {
            super.onNotificationSent(device, status)
            logD("onNotificationSent")
        }

        /**
         * The status of the added service is not checked.
         */
        override fun onServiceAdded(status: Int, service: BluetoothGattService?) {
            super.onServiceAdded(status, service)
            logD("onServiceAdded")

        }


    }

    /**
     * Called after connectedMobileDevice is set; its body is empty, so a connection only updates
     * that field.
     */
    private fun onMobileDeviceConnected(){
        }

    /**
     * Called after connectedMobileDevice is cleared; its body is empty as well.
     */
    private fun onMobileDeviceDisconnected() {
    }

}
