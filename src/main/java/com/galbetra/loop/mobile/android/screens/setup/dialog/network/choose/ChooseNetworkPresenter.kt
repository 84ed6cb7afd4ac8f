/*
 * Turns Wi-Fi list updates from the interactor into UI models for the picker view, and opens the
 * remote Wi-Fi setup screen when the family option is tapped.
 */
package com.galbetra.loop.mobile.android.screens.setup.dialog.network.choose

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.galbetra.loop.mobile.android.screens.frames.wifiConfiguration.remoteWifiSetup.RemoteWifiSetupActivity
import com.galbetra.loop.mobile.android.screens.setup.dialog.found.loop.WifiListObserver
import com.galbetra.loop.mobile.android.screens.setup.dialog.found.loop.model.WifiNetworkEntity
import com.galbetra.loop.mobile.android.screens.setup.dialog.network.choose.model.NetworkUiModel

class ChooseNetworkPresenter(
    private val interactor: ChooseNetworkContracts.Interactor,
    private val activity: FragmentActivity?
) :
    ChooseNetworkContracts.Presenter, WifiListObserver {
    private var view: ChooseNetworkContracts.View? = null

    /**
     * The view is stored before subscribing, so a list delivered right away during observeNetworks
     * still reaches it.
     */
    override fun attachView(view: ChooseNetworkContracts.View) {
        this.view = view
        interactor.observeNetworks(this)
    }

    override fun detachView() {
        this.view = null
    }

    /**
     * Copies the id, SSID, connection state, security flag and signal strength of each entry. If
     * the view is detached, the mapped list is dropped.
     */
    override fun onWifiListChanged(wifiList: List<WifiNetworkEntity.Normal>) {
        val networks = wifiList.map { networkEntity ->
            NetworkUiModel(
                networkEntity.id,
                networkEntity.ssid,
                networkEntity.isConnected,
                networkEntity.isSecured,
                networkEntity.signalStrength
            )
        }
        view?.showNetworks(networks)
    }

    override fun onFamilyWifiOptionclick() {
        val familyWifiIntent: Intent? =
            Intent(this.activity, RemoteWifiSetupActivity::class.java)
        // Nothing starts when no activity was supplied.
        activity?.startActivity(familyWifiIntent)
    }
}
