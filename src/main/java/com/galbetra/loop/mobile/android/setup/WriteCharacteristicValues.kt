package com.galbetra.loop.mobile.android.setup

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattCharacteristic

/**
 * The arguments of one characteristic write request, kept to answer it later.
 */
data class WriteCharacteristicValues(
    val device: BluetoothDevice,
    val requestId: Int,
    val characteristic: BluetoothGattCharacteristic,
    val preparedWrite: Boolean,
    val responseNeeded: Boolean,
    val offset: Int,
    val value: ByteArray
)
