/*
 * Declares the MVP roles for remote Wi-Fi setup. The presenter takes the credentials and a
 * completion callback from the view. The interactor sends them over BLE and reports the result
 * through a password-write callback.
 */
package com.galbetra.loop.mobile.android.screens.frames.wifiConfiguration.remoteWifiSetup

import com.galbetra.loop.mobile.android.base.Contracts
import com.galbetra.loop.mobile.android.screens.setup.dialog.password.PasswordPresenter
import com.galbetra.loop.mobile.android.utils.ICallBack

interface RemoteWifiSetupContracts {
    interface View : Contracts.View {
        fun showProgress()
        fun hideProgress()
        fun showCongratsDialog()

    }

    interface Presenter : Contracts.Presenter {
        /**
         * The callback's onClick acts as the success signal the view waits for.
         */
        fun onSavetButtonClick(pass: String, name: String, iCallBack: ICallBack)


    }

    interface Router : Contracts.Router

    interface Interactor : Contracts.Interactor {
        /**
         * Results arrive asynchronously through callback.onAllDataRecieved, not as a return value.
         */
        fun writePassOnBle(password: String, name: String, callback: PasswordPresenter.PassWriteCallback)
    }
}
