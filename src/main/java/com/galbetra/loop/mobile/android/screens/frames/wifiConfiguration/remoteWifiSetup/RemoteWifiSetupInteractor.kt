/*
 * Sends Wi-Fi credentials over Bluetooth. It packs the name and password into one UTF-8 payload
 * and writes it. It then registers for the device's reply and forwards status, serial and usercode
 * to the caller's callback.
 */
package com.galbetra.loop.mobile.android.screens.frames.wifiConfiguration.remoteWifiSetup

import android.util.Log

import com.galbetra.loop.mobile.android.screens.setup.dialog.password.PasswordPresenter
import com.galbetra.loop.mobile.android.setup.BluetoothForSetup
import com.galbetra.loop.mobile.android.setup.PassWriteCallback

class RemoteWifiSetupInteractor(
    private val bluetoothForSetup: BluetoothForSetup
) : RemoteWifiSetupContracts.Interactor {

    override fun writePassOnBle(password: String, name: String, callback: PasswordPresenter.PassWriteCallback) {

        // The name and password are joined with a colon inside braces, for example name "Home" and
        // password "abc1" become "{Home:abc1}".
        var str = "{$name" + ":" + "$password}"

        Log.d("data", name)

        bluetoothForSetup.writePass(str.toByteArray(charset = Charsets.UTF_8))
        // The reply listener is registered after the write and only relays the three values
        // without changing them.
        bluetoothForSetup.writePassReady(object : PassWriteCallback {
            override fun onAllDataRecieved(status: String, serial: String, usercode: String) {
                callback.onAllDataRecieved(status, serial, usercode)
            }

        })


    }


}
