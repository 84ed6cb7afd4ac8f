/*
 * Defines the contracts for the network picker: the presenter drives the view and subscribes to
 * the interactor for Wi-Fi list updates.
 */
package com.galbetra.loop.mobile.android.screens.setup.dialog.network.choose

import com.galbetra.loop.mobile.android.screens.setup.dialog.found.loop.WifiListObserver
import com.galbetra.loop.mobile.android.screens.setup.dialog.network.choose.model.NetworkUiModel

interface ChooseNetworkContracts {
    interface Presenter {
        fun attachView(view: View)
        fun detachView()
        fun onFamilyWifiOptionclick()
    }

    interface Interactor {
        /**
         * The observer is passed in by the presenter, which receives every changed list through
         * it.
         */
        fun observeNetworks(wifiListObserver: WifiListObserver)
    }

    interface View {
        fun showNetworks(networks: List<NetworkUiModel>)
    }
}
