/*
 * Declares empty View, Router and Presenter roles for the Bluetooth-disabled screen, each
 * extending the shared base contracts.
 */
package com.galbetra.loop.mobile.android.screens.frames.wifiConfiguration

import com.galbetra.loop.mobile.android.base.Contracts

interface BluetoothDisabledContracts {
    interface View : Contracts.View
    interface Router : Contracts.Router
    interface Presenter: Contracts.Presenter
}
