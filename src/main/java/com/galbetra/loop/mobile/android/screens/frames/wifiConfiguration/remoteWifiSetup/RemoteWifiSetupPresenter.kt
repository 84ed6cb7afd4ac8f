/*
 * Turns a save click into a credential string. It hands that string and the view's callback to
 * WifiSetupManager, which decides when the callback fires.
 */
package com.galbetra.loop.mobile.android.screens.frames.wifiConfiguration.remoteWifiSetup

import com.galbetra.loop.mobile.android.base.mvp.MvpPresenter
import com.galbetra.loop.mobile.android.extensions.logD
import com.galbetra.loop.mobile.android.setup.WifiSetupManager
import com.galbetra.loop.mobile.android.utils.ICallBack

class RemoteWifiSetupPresenter(
    private
    val wifiSetupManager: WifiSetupManager,
    private val interactor: RemoteWifiSetupContracts.Interactor,
    router: RemoteWifiSetupContracts.Router,
    view: RemoteWifiSetupActivity
) :
    MvpPresenter<RemoteWifiSetupContracts.View, RemoteWifiSetupContracts.Router>(router),
    RemoteWifiSetupContracts.Presenter {


    override fun onSavetButtonClick(pass: String, name: String, iCallBack: ICallBack) {
        // Uses the same brace-and-colon format as the interactor, so "Home" and "abc1" give
        // "{Home:abc1}".
        var str = "{$name"+":"+"$pass}"
        wifiSetupManager.sendtRemoteWifiCredetials(str,iCallBack)

        logD(name)

    }


}
