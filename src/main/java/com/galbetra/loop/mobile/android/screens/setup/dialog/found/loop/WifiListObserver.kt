/*
 * Callback that receives the whole current network list, sorted by id, after each change and on
 * registration.
 */
package com.galbetra.loop.mobile.android.screens.setup.dialog.found.loop

import com.galbetra.loop.mobile.android.screens.setup.dialog.found.loop.model.WifiNetworkEntity

interface WifiListObserver {
    fun onWifiListChanged(networkEntities: List<WifiNetworkEntity.Normal>)
}
