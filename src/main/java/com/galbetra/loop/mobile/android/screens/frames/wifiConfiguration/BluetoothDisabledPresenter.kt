/*
 * The presenter for the Bluetooth-disabled screen adds no behavior of its own and only hands its
 * router to the MvpPresenter base.
 */
package com.galbetra.loop.mobile.android.screens.frames.wifiConfiguration

import com.galbetra.loop.mobile.android.base.mvp.MvpPresenter

class BluetoothDisabledPresenter(router: BluetoothDisabledRouter) : MvpPresenter<BluetoothDisabledContracts.View, BluetoothDisabledContracts.Router>(router), BluetoothDisabledContracts.Presenter
