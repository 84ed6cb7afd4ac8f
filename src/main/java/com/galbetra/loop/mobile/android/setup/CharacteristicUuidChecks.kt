/*
 * UUID checks for GATT characteristics and descriptors, written as plain functions that take the
 * object as a parameter. The descriptor checks compare only the parent characteristic's UUID, not
 * the descriptor's own. Because these functions cannot be called with receiver syntax, calls like
 * descriptor.isReadWifiListDescriptor() resolve to the extensions in BluetoothForSetupImpl.kt.
 */
package com.galbetra.loop.mobile.android.setup

import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import com.galbetra.loop.mobile.android.setup.bluetooth.constant.BluetoothConstants

internal fun isReadWifiListDescriptor(it: BluetoothGattDescriptor) =
    it.characteristic.uuid == BluetoothConstants.Server.CHARACTERISTIC_READ_WIFI_LIST_UUID

internal fun isReadWifiListCharacteristic(it: BluetoothGattCharacteristic) =
    it.uuid == BluetoothConstants.Server.CHARACTERISTIC_READ_WIFI_LIST_UUID

internal fun isReadWifiConnectionCallbackDescriptor(it: BluetoothGattDescriptor) =
    it.characteristic.uuid == BluetoothConstants.Server.CHARACTERISTIC_READ_WIFI_CONNECTION_CALLBACK_UUID

internal fun isReadWifiPassCharacteristic(it: BluetoothGattCharacteristic) =
    it.uuid == BluetoothConstants.Server.CHARACTERISTIC_READ_WIFI_CONNECTION_CALLBACK_UUID

internal fun isReadAuthResultDescriptor(it: BluetoothGattDescriptor) =
    it.characteristic.uuid == BluetoothConstants.Server.CHARACTERISTIC_READ_AUTH_RESULT_UUID
