/*
 * Reads the adapter and the permissions afresh on each call, and keeps one receiver and its
 * subscription between registerStateListener and removeListener. enable only asks the adapter to
 * turn on; the outcome reaches the registered listener later, as a STATE_ON broadcast.
 */
package com.galbetra.loop.mobile.android.setup.bluetooth

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.galbetra.loop.mobile.android.LoopMobileApp
import com.galbetra.loop.mobile.android.setup.BluetoothStateCallback
import io.reactivex.disposables.Disposable

/**
 * [BluetoothStateController] over the phone's default BluetoothAdapter, with the adapter's state
 * broadcasts received through a [BleStateRxReceiver] registered on the application context.
 */
class BluetoothStateControllerImpl : BluetoothStateController {

    /**
     * The application context, so the registered receiver does not hold on to an activity.
     */
    private val context: Context
        get() = LoopMobileApp.instance

    private val bluetoothAdapter: BluetoothAdapter?
        get() = BluetoothAdapter.getDefaultAdapter()

    private var receiver: BleStateRxReceiver? = null
    private var subscription: Disposable? = null

    /**
     * getDefaultAdapter is null on a phone without Bluetooth, which reads as off here and makes
     * enable do nothing.
     */
    override fun isEnabled(): Boolean = bluetoothAdapter?.isEnabled == true

    @SuppressLint("MissingPermission")
    override fun enable() {
        @Suppress("DEPRECATION")
        bluetoothAdapter?.enable()
    }

    override fun hasPermissions(): Boolean =
        isGranted(Manifest.permission.ACCESS_FINE_LOCATION) || isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)

    override fun registerStateListener(listener: BluetoothStateCallback) {
        // Dropping the old receiver first keeps at most one registered, since each call builds a
        // new one.
        removeListener()
        val stateReceiver = BleStateRxReceiver()
        // Subscribes before registering, because the subject passes on only the states sent after
        // someone listens.
        subscription = stateReceiver.observe()
            .filter { it == BluetoothAdapter.STATE_ON }
            .subscribe { listener.onBluetoothEnabled() }
        context.registerReceiver(stateReceiver, BleStateRxReceiver.intentFilter)
        receiver = stateReceiver
    }

    override fun removeListener() {
        subscription?.dispose()
        subscription = null
        receiver?.let { context.unregisterReceiver(it) }
        receiver = null
    }

    private fun isGranted(permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
}
