/*
 * Callback with a single hook for when Bluetooth becomes enabled.
 */
package com.galbetra.loop.mobile.android.setup

interface BluetoothStateCallback {
    fun onBluetoothEnabled()
}
